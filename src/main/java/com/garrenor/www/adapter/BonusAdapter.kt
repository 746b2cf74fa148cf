/*
 * Shows a list of bonuses, with each row loading the bonus image through ImageLoader and showing
 * the name, type name and a validity range. Tapping a row passes its Bonus to the click callback.
 * The kind constructor argument is accepted but is neither stored nor read.
 */
package com.garrenor.www.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.model.Bonus

class BonusAdapter(
        private val items: List<Bonus>,
        kind: Int,
        private val itemClickListener: (Bonus) -> Unit
) : RecyclerView.Adapter<BonusAdapter.BonusViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BonusViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bonus, parent, false)
        return BonusViewHolder(view, itemClickListener)
    }


    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: BonusViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }


    class BonusViewHolder(
            view: View,
            val itemClickListener: (Bonus) -> Unit
    ) : RecyclerView.ViewHolder(view) {


        /**
         * The image loads with ImageLoader's default options into the row's ImageView, whose
         * earlier image is replaced on each bind.
         */
        fun bind(item: Bonus) {
            ImageLoader.getInstance().displayImage(
                    item.image,
                    itemView.findViewById<ImageView>(AppResources.ViewId.item_bonus_iv),
                    ImageLoader.getDefaultOptions()
            )

            itemView.findViewById<TextView>(AppResources.ViewId.item_bonus_store).text = item.name
            itemView.findViewById<TextView>(AppResources.ViewId.item_bonus_name).text = item.typeName
            // The start and end dates are joined as "start ~ end", so the two stored strings
            // appear exactly as given.
            itemView.findViewById<TextView>(AppResources.ViewId.item_bonus_date).text = item.useStartDate + " ~ " + item.useEndDate


            // The click listener is reset on each bind, so a recycled row reports only the Bonus
            // it now shows.
            itemView.setOnClickListener({
                itemClickListener(item)
            })
        }
    }


    /**
     * Every row, including the first, gets the spacing above it and nothing below, so the list
     * begins with one gap of that size.
     */
    class TopSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            outRect.top = spacing
        }
    }
}
