/*
 * Shows goods in either a grid or a row layout, chosen once for the whole adapter by the viewType
 * constructor argument. Each item can open details, log a like tap, or add itself to the cart.
 * onCreateViewHolder picks the layout from that argument, getItemViewType reports it for every
 * position, and GoodsItemDecoration reads it back from each holder to choose spacing. The cart
 * button checks login, posts the goods as JSON through ApiClient and parses the reply into a
 * Status, switching to the UI thread for every toast.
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
import com.google.gson.Gson
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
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

class GoodsAdapter (private val activity: Activity,private val items : List<Goods>,private val viewType:Int,private val itemClickListener: (Goods) -> Unit)  :RecyclerView.Adapter<GoodsAdapter.GoodsHolder>(){
    private val layoutItem =R.layout.item_goods
    private val layoutItemRow =R.layout.item_goods_row

    /**
     * The viewType parameter passed in by RecyclerView is ignored; the constructor's this.viewType
     * decides, and any value other than 2 falls back to the grid layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : GoodsHolder {
        // View type 1 uses the grid item layout, 2 the row layout
        val layout = when(this.viewType){
            1 -> layoutItem
            2 -> layoutItemRow
            else -> layoutItem
        }
        val view = LayoutInflater.from(parent.context).inflate(layout,parent,false)
        return GoodsHolder(view,itemClickListener )
    }

    override fun onBindViewHolder(holder: GoodsHolder, position: Int) {
        holder.bind(items[position],activity,viewType)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returning the constructor value for every position keeps all items in one view type, which
     * GoodsItemDecoration then compares against 1.
     */
    override fun getItemViewType(position: Int): Int {
            return viewType
    }

    class GoodsHolder(view : View,val itemClickListener: (Goods) -> Unit) : RecyclerView.ViewHolder(view) {

        /**
         * A single shared object serves every like button, and all it does is write a debug log
         * entry.
         */
        private object LikeClickListener: View.OnClickListener{
            override fun onClick(v: View?) {
                DebugLog.log("click","like click")
            }
        }

        // Adds the goods to the cart when the user is logged in
        private class CartClickListener(private val activity: Activity,private val goodsBean: Goods): View.OnClickListener{
            override fun onClick(v: View?) {
                // When checkLogin returns false, no request is sent and only the not-logged-in
                // toast appears.
                if(LoginChecker.checkLogin(activity)){
                    // goodsId is converted with toInt() and the quantity is fixed at 1; for
                    // example, goods with id 42 produce a one-element list holding
                    // ConfirmOrderGoods(42, 1), which Gson serializes and sends under the form key
                    // param.
                    val cartGoods= listOf(ConfirmOrderGoods(goodsBean.goodsId.toInt(),1))
                    val cartGoodsJson= Gson().toJson(cartGoods)
                    val postParams = mapOf("param" to cartGoodsJson)
                    ApiClient.post(ApiUrls.carUrl, postParams, null, object : Callback {
                        override fun onFailure(call: Call?, e: IOException?) {
                            // Toasts are routed through runOnUiThread so they run on the main
                            // thread, whichever thread delivers the callback.
                            activity.runOnUiThread {
                                ToastUtil.showToast(activity,activity.resources.getString(R.string.network_error))
                            }
                        }
                        override fun onResponse(call: Call?, response: Response?) {
                            // A null response or null body leaves res null, which then reaches the
                            // parse below.
                            val res = response?.body()?.string()
                            try {
                                // An empty body parses to null, which fails the declared type
                                // here, inside the try.
                                val status: Status = Gson().fromJson<Status>(res, Status::class.java)
                                activity.runOnUiThread {
                                    // Any status other than codeSuccess, codeFailure included,
                                    // shows the failure toast.
                                    when(status.status){
                                        AppConfig.codeSuccess -> ToastUtil.showToast(activity,activity.resources.getString(R.string.goods_add_card_success))
                                        AppConfig.codeFailure -> ToastUtil.showToast(activity,activity.resources.getString(R.string.goods_add_card_failure))
                                        else -> ToastUtil.showToast(activity,activity.resources.getString(R.string.goods_add_card_failure))}}
                            }catch (e : Exception){
                                // Parse errors and a null parse result end here and show the same
                                // failure toast as a failed status.
                                activity.runOnUiThread { ToastUtil.showToast(activity,activity.resources.getString(R.string.goods_add_card_failure)) }}
                        }}
                    )
                }else{
                    ToastUtil.showToast(activity,activity.getString(R.string.no_loging))
                }

            }
        }

        /**
         * The country name is set only for viewType 2; in other layouts that view is not touched.
         */
        fun bind(goods: Goods,activity: Activity,viewType: Int){
            val goodsName=itemView.findViewById<TextView>(AppResources.ViewId.item_goods_name)
            val goodsPrice=itemView.findViewById<TextView>(AppResources.ViewId.item_goods_price)

            goodsName.text=goods.goodsName
            goodsPrice.text= PriceUtil.formatPrice(goods.shopPrice)
            ImageLoader.getInstance().displayImage(goods.goodsThumb,itemView.findViewById<ImageView>(AppResources.ViewId.item_goods_img),ImageLoader.getGoodsOptions(),ImageLoader.getLoadListener())
            ImageLoader.getInstance().displayImage(goods.g_img,itemView.findViewById<ImageView>(AppResources.ViewId.item_goods_country),ImageLoader.getCountryOptions(),ImageLoader.getLoadListener())
            itemView.setOnClickListener {
                itemClickListener(goods)
            }
            itemView.findViewById<ImageButton>(AppResources.ViewId.item_goods_like).setOnClickListener(LikeClickListener)
            if(viewType == 2){
                itemView.findViewById<TextView>(R.id.item_goods_country_name).text=goods.g_name
            }
            // A new CartClickListener is created on each bind, so it captures the goods this
            // holder currently shows.
            itemView.findViewById<ImageButton>(AppResources.ViewId.item_goods_cart).setOnClickListener(CartClickListener(activity,goods))
        }
    }

    /**
     * Offsets depend on the holder's view type and adapter position; for example, with space 5 a
     * grid item gets bottom 20 and left and right 10, and positions 0 and 1 also get top 20.
     */
    class GoodsItemDecoration(val space:Int): RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            val pos = parent.getChildAdapterPosition(view)
            val item = parent.getChildViewHolder(view)

            // For type 1 items, positions 0 and 1 get a top offset of space*4, every item gets the
            // same bottom offset, and every item gets space*2 on the left and the right.
            if(item!= null && item.itemViewType == 1){
                when{
                    pos <=1  ->outRect.top = space*4
                }
                outRect.bottom = space*4
                if(pos%2 == 0){
                    outRect.left = space*2
                    outRect.right =space*2
                }else{
                    outRect.left = space*2
                    outRect.right = space*2
                }
            }else{
                // Other types give a top offset only below position 1; a view with no adapter
                // position yields -1, which also passes this check.
                if(pos <1){
                    outRect.top = space*4
                }
                outRect.bottom = space*4
            }
        }
    }
}
