/*
 * Lists the goods of an order, each with its name, quantity, unit price, tax and image, and
 * reports a tapped row. createHolder inflates item_order_goods, and bindHolder passes the entry at
 * the given position to OrderGoodsViewHolder.bind. That method fills the row and sets its click
 * callback. The tax row is kept only when LocaleHelper reports the module type "zh".
 */
package com.garrenor.www.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.model.OrderGoods

class OrderGoodsAdapter(private val goods: List<OrderGoods>,
                        private val itemClickListener: ((OrderGoods) -> Unit)) : RecyclerView.Adapter<OrderGoodsAdapter.OrderGoodsViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: OrderGoodsViewHolder, position: Int) = bindHolder(holder, position)


    fun bindHolder(holder: OrderGoodsViewHolder, position: Int) = holder.bind(goods[position])

    override fun getItemCount(): Int {
        return goods.size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): OrderGoodsViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_goods, parent, false)
        return OrderGoodsViewHolder(view, itemClickListener)
    }


    class OrderGoodsViewHolder(private val view: View,
                               val itemClickListener: ((OrderGoods) -> Unit)) : RecyclerView.ViewHolder(view) {

        fun bind(goods: OrderGoods) {

            val name = view.findViewById<TextView>(R.id.item_order_goods_name)
            name.text = goods.goodsName

            val count = view.findViewById<TextView>(R.id.item_order_count)
            // The quantity is prefixed with "x ", so a quantity of 3 shows as "x 3".
            count.text = "x " + goods.goodsNumber

            val price = view.findViewById<TextView>(R.id.item_order_goods_price)
            // Price and tax are converted with toString and then formatted by
            // PriceUtil.formatPrice, the same call the home list uses for its price text.
            price.text = PriceUtil.formatPrice(goods.goodsPrice.toString())

            val tax = view.findViewById<TextView>(R.id.item_order_goods_tax)
            tax.text = PriceUtil.formatPrice(goods.goodsTax.toString())

            ImageLoader.getInstance().displayImage(goods.goodsImg, view.findViewById<ImageView>(R.id.item_order_goods_img), ImageLoader.getGoodsOptions())

            view.setOnClickListener { itemClickListener(goods) }

            // For any module type other than "zh" the tax layout is set to GONE, which also
            // removes the space it takes in the row. This method never sets it back to visible.
            if (LocaleHelper.getModuleType() != "zh") {
                val taxLayout = view.findViewById<LinearLayout>(R.id.item_order_tax_layout)
                taxLayout.visibility = View.GONE
            }
        }
    }
}
