/*
 * Shows category children as titled sections, each holding a nested three-column grid of that
 * child's own children, built with CateAdapter. Tapping a cell in a nested grid starts
 * GoodsListActivity through ActivityNavigator, passing the cell's catId under the key cate_id. The
 * outer adapter keeps the Activity only to give it to each holder for that navigation.
 * SpaceItemDecoration adds bottom spacing between grid cells.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsListActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.model.CateChild

class CateRightAdapter (private val activity: Activity,private val items : List<CateChild>): RecyclerView.Adapter<CateRightAdapter.CateRightHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateRightHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cate_right,parent,false)
        return CateRightHolder(view,activity)
    }

    override fun onBindViewHolder(holder: CateRightHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class CateRightHolder(view: View,val activity: Activity) :
        RecyclerView.ViewHolder(view){
        fun bind(cate: CateChild){
            val title=itemView.findViewById<TextView>(AppResources.ViewId.item_cate_right_title)
            title.text=cate.catName
            // Clicking a sub category opens the goods list filtered by that category
            val cateAdapter= CateAdapter(cate.children){cateBean ->
                ActivityNavigator.startActivity(activity, GoodsListActivity::class.java, mapOf("cate_id" to "${cateBean.catId}"))
            }
            // A new GridLayoutManager with span count 3 is assigned on every bind, replacing
            // whatever a previous binding of this recycled holder set.
            itemView.findViewById<RecyclerView>(AppResources.ViewId.item_cate_right_rv).layoutManager=GridLayoutManager(itemView.context,3)
            // The decoration is added only when none exists yet, because holders are recycled and
            // each bind would otherwise stack another 12-pixel bottom offset, giving 24, then 36.
            if (itemView.findViewById<RecyclerView>(AppResources.ViewId.item_cate_right_rv).itemDecorationCount == 0) itemView.findViewById<RecyclerView>(AppResources.ViewId.item_cate_right_rv).addItemDecoration(
                SpaceItemDecoration(12))
            // A fresh CateAdapter is built on each bind, so the nested grid always shows the
            // children of the item now bound.
            itemView.findViewById<RecyclerView>(AppResources.ViewId.item_cate_right_rv).adapter=cateAdapter
        }
    }

    class SpaceItemDecoration(val space:Int): RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            // Only the bottom is set; RecyclerView zeroes the rect before asking each decoration,
            // so the other sides stay 0.
            outRect.bottom = space
        }
    }
}
