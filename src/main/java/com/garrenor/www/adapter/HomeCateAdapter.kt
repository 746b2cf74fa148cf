/*
 * Shows a list of category entries, each as a round image above its name, and reports which entry
 * the user tapped. onCreateViewHolder and onBindViewHolder only delegate to createHolder and
 * bindHolder, which inflate item_cate and pass the entry at the given position to
 * CateViewHolder.bind. Every holder the adapter creates shares the click callback given to the
 * adapter. CateItemDecoration is a separate spacing rule the RecyclerView applies to the same
 * rows.
 */
package com.garrenor.www.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.model.HomeCate
import de.hdodenhof.circleimageview.CircleImageView

class HomeCateAdapter(private val cates: List<HomeCate>,
                      private val itemClickListener: ((HomeCate) -> Unit)) : RecyclerView.Adapter<HomeCateAdapter.CateViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: CateViewHolder, position: Int) = bindHolder(holder, position)


    fun createHolder(parent: ViewGroup, viewType: Int): CateViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cate, parent, false)
        return CateViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return cates.size
    }

    /**
     * Positions come from getItemCount, so they stay within 0 until cates.size.
     */
    fun bindHolder(holder: CateViewHolder, position: Int) = holder.bind(cates[position])


    class CateViewHolder(private val view: View,
                         val itemClickListener: ((HomeCate) -> Unit)) : RecyclerView.ViewHolder(view) {

        fun bind(cate: HomeCate) {
            ImageLoader.getInstance().displayImage(cate.cateImg, view.findViewById<CircleImageView>(R.id.item_cate_iv), ImageLoader.getDefaultOptions(), ImageLoader.getLoadListener())

            val name = view.findViewById<TextView>(R.id.item_cate_name)
            name.text = cate.cateName

            // The listener is set again on each bind, so a recycled row reports the entry it now
            // shows rather than the one it held before.
            view.setOnClickListener { itemClickListener(cate) }
        }
    }

    class CateItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            // position of this child in the list
            val pos = parent.getChildAdapterPosition(view)

            outRect.bottom = spacing
            outRect.left = spacing
            outRect.right = spacing
            outRect.top = spacing

            // Positions 0 to 3, the first four entries, get no bottom gap. A view with no adapter
            // position gets -1 from getChildAdapterPosition and also falls in here.
            if (pos <= 3) {
                outRect.bottom = 0
            }
        }

    }

}
