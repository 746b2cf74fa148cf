/*
 * Shows search suggestions as item_search_result rows, each showing a GoodsResult keyword and its
 * count, and hands the tapped result to the listener given to the constructor.
 */
package com.garrenor.www.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.model.GoodsResult

class SearchResultAdapter(private val items: List<GoodsResult>, private val itemClickListener: (GoodsResult) -> Unit) : RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {
    class SearchResultViewHolder(itemView: View, val clickListener: (GoodsResult) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bind(result: GoodsResult) {
            (itemView.findViewById(ViewId.item_search_name) as TextView).text = result.keyword
            (itemView.findViewById(ViewId.item_search_tips) as TextView).text = result.count
            // Set on every bind, so a recycled row reports the result it currently displays.
            itemView.setOnClickListener{clickListener(result)}
        }
    }

    /**
     * Each row is inflated with attachToRoot false, because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false);
        return SearchResultViewHolder(view,itemClickListener)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Rows map one to one onto items, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return items.size
    }

}
