/*
 * Lists Goods in a RecyclerView behind a fixed header view and lets each row add its goods to the
 * cart over the network. Adapter position 0 is always the header passed in, so every goods index
 * is shifted by one between getItemViewType, onBindViewHolder and getItemCount. Both row kinds use
 * GoodsViewHolder, but only goods rows are bound. A bound row opens its goods through the click
 * listener, and its cart button posts a cart request and reports the outcome in a toast on the UI
 * thread.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.garrenor.www.AppConfig
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources.ViewId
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
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 商品列表适配器，第一项为头部视图
 */
class SaleGoodsAdapter(private val activity: Activity,private val goodsList: List<Goods>, private val header: View, private val itemClickListener: (Goods) -> Unit) : RecyclerView.Adapter<SaleGoodsAdapter.GoodsViewHolder>() {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; position 0 maps
     * to 0 and every other position maps to 1.
     */
    private var headerViewType = 0
    private val goodsViewType = 1
    class GoodsViewHolder(itemView: View, val itemClickListener: (Goods) -> Unit,val activity:Activity) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Goods) {
            (itemView.findViewById(ViewId.item_goods_name) as TextView).text = item.goodsName
            (itemView.findViewById(ViewId.item_goods_price) as TextView).text = PriceUtil.formatPrice(item.shopPrice)
            ImageLoader.getInstance().displayImage(item.goodsThumb, itemView.findViewById(ViewId.item_goods_img) as ImageView,
                    ImageLoader.getGoodsOptions(), ImageLoader.getLoadListener())
            ImageLoader.getInstance().displayImage(item.g_img, itemView.findViewById(ViewId.item_goods_country) as ImageView,
                    ImageLoader.getDefaultOptions(), ImageLoader.getLoadListener())
            itemView.setOnClickListener{itemClickListener(item)}
            (itemView.findViewById(ViewId.item_goods_like) as ImageButton).setOnClickListener (LikeClickListener)
            (itemView.findViewById(ViewId.item_goods_cart) as ImageButton)
                    .setOnClickListener {
                        // A user who fails LoginChecker.checkLogin gets only a toast, and no
                        // request is sent.
                        if (!LoginChecker.checkLogin(activity)) {
                            ToastUtil.showToast(activity, activity.getString(R.string.no_loging))
                        } else {
                            // The request body is a single parameter named param that holds a JSON
                            // array with one ConfirmOrderGoods, built from the goods id converted
                            // to Int and the value 1.
                            var params = mapOf("param" to Gson().toJson(listOf(ConfirmOrderGoods(item.goodsId.toInt(), 1))))
                            // The callback may be delivered off the main thread, so every branch
                            // below posts its toast through runOnUiThread.
                            ApiClient.post(ApiUrls.carUrl, params, null, object : Callback{
                                override fun onFailure(call: Call?, e: IOException?) {
                                    activity.runOnUiThread {
                                        ToastUtil.showToast(activity, activity.resources.getString(R.string.network_error));
                                    }
                                }

                                override fun onResponse(call: Call?, response: Response?) {
                                    var json = response?.body()?.string()
                                    // Any parse error, malformed JSON included, is caught here and
                                    // shows the same failure toast as a failure status.
                                    try {
                                        // An empty body parses to null, which fails the
                                        // declared type here, inside the try.
                                        var status: Status = Gson().fromJson(json, Status::class.java)
                                        activity.runOnUiThread {
                                            // Only AppConfig.codeSuccess gives the success toast;
                                            // codeFailure and any other status both show the
                                            // failure message.
                                            if (status.status == AppConfig.codeSuccess) {
                                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_success));
                                            } else if (status.status == AppConfig.codeFailure) {
                                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure));
                                            } else {
                                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure));
                                            }
                                        }
                                    } catch(e: Exception) {
                                        activity.runOnUiThread {
                                            ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure));
                                        }
                                    }
                                }

                            });
                        }
                    };
        }

        /**
         * A single object shared by the like button of every row; it only writes a debug log
         * entry.
         */
        object LikeClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                DebugLog.log("click","like click")
            }
        }

    }
    /**
     * The header view passed to the constructor is wrapped as is, without inflation; it gets the
     * same listener and activity, though onBindViewHolder never binds it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder{
        return when(viewType){
            headerViewType ->{
                GoodsViewHolder(header,itemClickListener,activity);
            }
            else->{
                var view = LayoutInflater.from(parent.context).inflate(R.layout.item_goods, parent, false);
                GoodsViewHolder(view,itemClickListener,activity)
            }
        }
    }
    override fun getItemViewType(position: Int): Int {
        return  when(position){
            0->headerViewType
            else->goodsViewType
        }
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        // Header rows are skipped, and goods rows read goodsList[position - 1], so position 3
        // shows goodsList[2].
        if(getItemViewType(position)!=headerViewType){
            holder.bind(goodsList[position-1])
        }
    }

    /**
     * One more than the goods count to make room for the header, so an empty list still shows the
     * header alone.
     */
    override fun getItemCount(): Int {
        return goodsList.size+1;
    }

}
