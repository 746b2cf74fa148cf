/*
 * Lists goods beneath a single header view and lets the user open a product or add it to the cart.
 * Adapter position 0 always holds the header passed in, so each goods row sits one position after
 * its index in items; getItemCount, getItemViewType, createHolder and bindHolder all follow that
 * shift. GoodsViewHolder.bind fills a row and wires its like and cart buttons. The cart button
 * checks the login, posts a one-item cart request and reports the result as a toast on the UI
 * thread. GoodsItemDecoration sets the gaps around rows.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.model.Goods
import com.garrenor.www.model.Status
import java.io.IOException

class HomeGoodsAdapter(private val activity: Activity,
                       private val items: List<Goods>,
                       private val header: View,
                       private val itemClickListener: ((Goods) -> Unit)) : RecyclerView.Adapter<HomeGoodsAdapter.GoodsViewHolder>() {

    /**
     * These view type ids are returned by getItemViewType and checked in createHolder; only
     * position 0 gets headerViewType.
     */
    private val headerViewType = 0
    private val itemViewType = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) = bindHolder(holder, position)


    fun bindHolder(holder: GoodsViewHolder, position: Int) {
        // The header is shown as given and needs no binding. For goods rows the index is shifted
        // by one, so position 3 binds items[2].
        if (isHeader(position)) return
        holder.bind(items[position - 1], activity)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder{
        if (viewType == headerViewType) {
            // No layout is inflated for the header; the view passed to the adapter's constructor
            // is wrapped directly.
            return GoodsViewHolder(header, itemClickListener)
        }

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_goods, parent, false)
        return GoodsViewHolder(view, itemClickListener)   }


    override fun getItemCount(): Int {
        // The count is one more than the goods count to make room for the header, so an empty
        // items list still shows the header alone.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return headerViewType
            else -> return itemViewType
        }
    }
    fun isHeader(position: Int): Boolean {
        return position == 0
    }

    class GoodsViewHolder(private var view: View,
                          val itemClickListener: ((Goods) -> Unit)) : RecyclerView.ViewHolder(view) {

        fun bind(goods: Goods, activity: Activity) {
            val name = view.findViewById<TextView>(R.id.item_goods_name)
            name.text = goods.goodsName

            val price = view.findViewById<TextView>(R.id.item_goods_price)
            price.text = PriceUtil.formatPrice(goods.shopPrice)

            ImageLoader.getInstance().displayImage(goods.goodsThumb, view.findViewById<ImageView>(R.id.item_goods_img), ImageLoader.getGoodsOptions(), ImageLoader.getLoadListener())
            // The second image slot shows goods.g_img with the default options, not the goods
            // options used for the thumbnail.
            ImageLoader.getInstance().displayImage(goods.g_img, view.findViewById<ImageView>(R.id.item_goods_country), ImageLoader.getDefaultOptions(), ImageLoader.getLoadListener())
            view.setOnClickListener { itemClickListener(goods) }

            /* 喜爱 */
            val btnLike = view.findViewById<ImageButton>(R.id.item_goods_like)
            // A new pair of listeners is created on each bind; the cart listener captures this
            // row's goods and the activity.
            btnLike.setOnClickListener(LikeClickListener())
            /* 购物车 */
            val btnCart = view.findViewById<ImageButton>(R.id.item_goods_cart)
            btnCart.setOnClickListener(CartClickListener(activity, goods))
        }

        private class LikeClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping like only writes a debug log entry.
                DebugLog.log("click", "like click")
            }
        }

        private class CartClickListener(val activity: Activity, val goods: Goods) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a login no request is sent, and the user only sees the not-logged-in
                // toast.
                if (!LoginChecker.checkLogin(activity)) {
                    ToastUtil.showToast(activity, activity.getString(R.string.no_loging))
                    return
                }

                // The body is a JSON list with one ConfirmOrderGoods, built from the parsed goods
                // id and a quantity of 1. A goodsId that is not a decimal integer makes parseInt
                // throw here, before the request and outside its callbacks.
                val cartGoodsJson = com.google.gson.Gson().toJson(listOf(ConfirmOrderGoods(Integer.parseInt(goods.goodsId), 1)))
                val param = mapOf("param" to cartGoodsJson)
                // okhttp runs these callbacks off the main thread, so each toast below is posted
                // through runOnUiThread.
                ApiClient.enableToken().post(ApiUrls.carUrl, param, null, object : okhttp3.Callback {
                    override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                        activity.runOnUiThread {
                            ToastUtil.showToast(activity, activity.resources.getString(R.string.network_error))
                        }
                    }

                    override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                        // response body as text
                        val resp = response?.body()?.string()

                        // Exceptions from parsing, or from the null check on the non-null status
                        // value, land in the catch below and show the failure toast.
                        try {
                            // An empty body parses to null, which fails the declared type here.
                            val status: Status = com.google.gson.Gson().fromJson(resp, Status::class.java)
                            DebugLog.log("car", "" + status)

                            activity.runOnUiThread {
                                // Only codeSuccess shows the success message; codeFailure and
                                // every other code show the same failure message.
                                when (status.status) {
                                    AppConfig.codeSuccess -> ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_success))
                                    AppConfig.codeFailure -> ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure))
                                    else -> ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure))
                                }
                            }
                        } catch (e: Exception) {
                            activity.runOnUiThread {
                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure))
                            }
                        }
                    }
                })

            }
        }
    }


    class GoodsItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {

            // position of this child in the list
            val pos = parent.getChildAdapterPosition(view)

            // Position 0 is the header, so it gets no bottom gap. Every goods row gets four times
            // spacing below it, so spacing 5 gives 20.
            if (pos >= 1) {
                outRect.bottom = spacing * 4
            }

            // Both branches give twice spacing on each side, so with spacing 5 each row gets 10 on
            // the left and 10 on the right.
            if ((pos + 1) % 2 == 0) {
                outRect.left = spacing * 2
                outRect.right = spacing * 2
            } else {
                outRect.left = spacing * 2
                outRect.right = spacing * 2
            }
        }

    }



}
