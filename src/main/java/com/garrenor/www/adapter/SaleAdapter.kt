/*
 * Shows a list of ActivitySale entries in a RecyclerView, one inflated item_sale row per entry,
 * and passes the tapped entry to the listener given to the constructor. onCreateViewHolder
 * inflates a row and hands it that listener, onBindViewHolder fills it through
 * SaleViewHolder.bind, and SpaceItemDecoration supplies the spacing between rows.
 */
package com.garrenor.www.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.model.ActivitySale

class SaleAdapter(private val items: List<ActivitySale>,private val itemClickListener: (ActivitySale) -> Unit ) : RecyclerView.Adapter<SaleAdapter.SaleViewHolder>() {
    class SaleViewHolder(itemView: View,val clickListener: (ActivitySale) -> Unit) : RecyclerView.ViewHolder(itemView) {

        fun bind(sale : ActivitySale) {
            ImageLoader.getInstance().displayImage(sale.activityThumb, itemView.findViewById(ViewId.item_activity_iv) as ImageView, ImageLoader.getDefaultOptions())
            // A row may be recycled from an entry that hid the label, so the non-empty branch sets
            // VISIBLE again instead of relying on the layout default.
            if(sale.activityLabel.isEmpty()){
                (itemView.findViewById(ViewId.item_sale_label) as TextView).visibility =View.GONE
            }else{
                (itemView.findViewById(ViewId.item_sale_label) as TextView).visibility =View.VISIBLE
                (itemView.findViewById(ViewId.item_sale_label) as TextView).text = sale.activityLabel
            }
            (itemView.findViewById(ViewId.item_sale_title) as TextView).text = sale.actName
            (itemView.findViewById(ViewId.item_sale_day) as TextView).text = sale.day.toString()
            (itemView.findViewById(ViewId.item_sale_hour) as TextView).text = sale.hours.toInt().toString()
            // The listener is replaced on every bind, so a recycled row reports the entry it
            // currently shows.
            itemView.setOnClickListener{clickListener(sale)}
        }
    }
    /**
     * Puts bottomSpace pixels under every row, the last one included; it takes effect only once it
     * is added to a RecyclerView with addItemDecoration.
     */
    class SpaceItemDecoration(private val bottomSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            outRect.bottom = bottomSpace
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaleViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_sale, parent, false);
        return SaleViewHolder(view,itemClickListener)
    }

    override fun onBindViewHolder(holder: SaleViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
