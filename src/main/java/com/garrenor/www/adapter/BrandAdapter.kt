/*
 * Shows brand logos in a RecyclerView where each row has a checkbox that mirrors a shared checked
 * flag in App.brands, looked up by adapter position. Tapping a row calls the click callback and
 * flips the checkbox. The checkbox listener then writes the new state back to App.brands and shows
 * the box only while it is checked. The adapter also keeps every created checkbox mapped to the
 * brand id last bound to it, so uncheckAll and getCheckedIds work on those views rather than on
 * the brand list.
 */
package com.garrenor.www.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.garrenor.www.App
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.model.Brand

class BrandAdapter(private val items: List<Brand>, private val itemClickListener: (Brand) -> Unit) : RecyclerView.Adapter<BrandAdapter.BrandHolder>() {

    /**
     * Keys are checkbox views, one per created holder. A recycled holder keeps its key and only
     * has its brand id replaced when it is bound again.
     */
    private val checkBoxSelections = mutableMapOf<CheckBox, Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_brand, parent, false)
        val checkBox = view.findViewById<CheckBox>(R.id.item_brand_checkbox)
        // A fresh checkbox gets id 0 until its first bind replaces it.
        checkBoxSelections.put(checkBox, 0)
        return BrandHolder(view, itemClickListener)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BrandHolder, position: Int) {
        holder.bind(items[position], position)

        val checkBox = holder.view.findViewById<CheckBox>(R.id.item_brand_checkbox)
        // Overwriting the id here keeps each checkbox paired with the brand it currently shows.
        checkBoxSelections.put(checkBox, items[position].brandId)
    }

    /**
     * Unchecking a box fires its BrandCheckListener, which clears the flag in App.brands at that
     * box's last bound position and hides the box.
     */
    fun uncheckAll() {
        for ((checkBox, brandId) in checkBoxSelections) {
            checkBox.isChecked = false
        }
    }

    /**
     * Only brands currently bound to some created checkbox can be reported, and ids come out in
     * the map's iteration order.
     */
    fun getCheckedIds(): List<Int> {
        val listChecked = mutableListOf<Int>()
        for ((checkBox, brandId) in checkBoxSelections) {
            if (checkBox.isChecked) {
                listChecked.add(brandId)
            }
        }
        return listChecked
    }

    class BrandHolder(val view: View, val itemClickListener: (Brand) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(brand: Brand, position: Int) {
            ImageLoader.getInstance().displayImage(brand.brandLogo, view.findViewById<ImageView>(R.id.item_brand_iv), ImageLoader.getDefaultOptions(), ImageLoader.getLoadListener())
            with(view) {
                setOnClickListener {
                    itemClickListener(brand)
                    // Flipping the box fires the checked listener installed below, which stores
                    // the new state and updates visibility.
                    view.findViewById<CheckBox>(R.id.item_brand_checkbox).apply {
                        isChecked = !view.findViewById<CheckBox>(R.id.item_brand_checkbox).isChecked
                    }
                }

                // The checked state is read from App.brands by adapter position, not from
                // items, so both lists must share indexing.
                val isCheck = App.brands[position].isCheck
                // A recycled row still holds its previous brand's listener, which must not see
                // this brand's state.
                view.findViewById<CheckBox>(R.id.item_brand_checkbox).setOnCheckedChangeListener(null)
                view.findViewById<CheckBox>(R.id.item_brand_checkbox).apply {
                    isChecked = App.brands[position].isCheck
                }
                if (isCheck) {
                    view.findViewById<CheckBox>(R.id.item_brand_checkbox).visibility = View.VISIBLE
                } else {
                    view.findViewById<CheckBox>(R.id.item_brand_checkbox).visibility = View.GONE
                }

                // The listener captures this position, so a rebind must replace it for the row to
                // write to the right entry.
                view.findViewById<CheckBox>(R.id.item_brand_checkbox).setOnCheckedChangeListener(BrandCheckListener(position))
            }
        }

        private class BrandCheckListener(private val position: Int) : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                App.brands[position].isCheck = isChecked
                if (isChecked) {
                    buttonView.visibility = View.VISIBLE
                } else {
                    buttonView.visibility = View.GONE
                }
            }

        }
    }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            val position = parent.getChildAdapterPosition(view)
            outRect.bottom = space
            outRect.left = space
            outRect.right = space
            outRect.top = space
            // For space 8, position 1 gets 8 on the left, top and right and 0 at the bottom, while
            // position 5 gets 8 on all four sides.
            if (position <= 2) {
                outRect.bottom = 0
            }
        }
    }

}
