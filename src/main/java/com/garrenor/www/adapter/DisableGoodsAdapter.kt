/*
 * Lists goods that cannot be ordered, showing each item's image, its name and a tip string chosen
 * from its status. A tapped item is reported to the caller's lambda. The adapter inflates
 * view_disable_goods for every position, and the holder binds one DisableGoods at a time.
 */
package com.garrenor.www.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.model.DisableGoods

class DisableGoodsAdapter(private val items: List<DisableGoods>,private val itemClickListener: (DisableGoods) -> Unit) :
     RecyclerView.Adapter<DisableGoodsAdapter.DisableGoodsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisableGoodsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_disable_goods, parent, false)
        return DisableGoodsHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: DisableGoodsHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * The holder keeps the listener given at creation; the adapter passes the same one to every
     * holder, so all rows share it.
     */
    class DisableGoodsHolder(view: View,val itemClickListener: (DisableGoods) -> Unit) : RecyclerView.ViewHolder(view){
        fun bind(goods : DisableGoods){
            ImageLoader.getInstance().displayImage(goods.goodsImg,itemView.findViewById<ImageView>(AppResources.ViewId.view_car_disable_goods_img),ImageLoader.getGoodsOptions())
            val goodsName = itemView.findViewById<TextView>(AppResources.ViewId.view_car_disable_goods_name)
            goodsName.text = goods.goodsName
            // Status 1 means the goods are disabled, anything else means not enough stock
            when(goods.status){
                // For example, status 1 shows car_goods_disable, while status 0 or 2 falls to the
                // else branch.
                1 -> {val goodsTips = itemView.findViewById<TextView>(AppResources.ViewId.view_car_disable_goods_tips)
                    goodsTips.text = itemView.context.resources.getString(R.string.car_goods_disable)}
                else -> {val goodsTips = itemView.findViewById<TextView>(AppResources.ViewId.view_car_disable_goods_tips)
                    goodsTips.text = itemView.context.resources.getString(R.string.car_not_enough_stock)}
            }
            // The listener is set again on each bind, so a recycled row reports the goods it now
            // displays.
            itemView.setOnClickListener {
                itemClickListener(goods)
            }
        }
    }
}
