/*
 * Shows Selector options as radio rows where a tap leaves exactly one option checked, keeping the
 * choice in each Selector's isCheck flag rather than in the views. bind copies isCheck into the
 * RadioButton. A tap on an unchecked row rewrites the flags across the shared items list, tells
 * the listener, then refreshes the whole adapter.
 */
package com.garrenor.www.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.model.Selector

class SelectorAdapter(private val items: List<Selector>, private val itemClickListener: (Selector, position: Int, isCheck: Boolean) -> Unit) : RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder>(){
    class SelectorViewHolder(val view: View, val clickListener: (Selector, position: Int, isCheck: Boolean) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(selector: Selector,position: Int,items : List<Selector>,adapter: SelectorAdapter) {
            (view.findViewById(ViewId.item_selector_name) as TextView).text = selector.name
            (view.findViewById(ViewId.item_selector_price) as TextView).text = if (selector.tips.isEmpty()) "" else PriceUtil.formatPrice(selector.tips)
            (view.findViewById(ViewId.item_selector_rb) as RadioButton).isChecked = selector.isCheck
            view.setOnClickListener{
                // Tapping a row that is already checked does nothing: it neither deselects the row
                // nor calls the listener.
                if(!(view.findViewById(ViewId.item_selector_rb) as RadioButton).isChecked){
                    // Example: A is checked and B is not; tapping B clears A, sets B, calls the
                    // listener with (B, 1, true), and the refresh re-binds A as unchecked.
                    for(item in items){
                        item.isCheck = false
                    }
                    (view.findViewById(ViewId.item_selector_rb) as RadioButton).isChecked = true
                    selector.isCheck = (view.findViewById(ViewId.item_selector_rb) as RadioButton).isChecked
                    clickListener(selector,position,selector.isCheck)
                    // Without this full refresh, the other visible rows would keep showing their
                    // old checked state, since only the flags changed.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): SelectorViewHolder {
        var view = LayoutInflater.from(group?.context).inflate(R.layout.item_selector, group, false);
        return SelectorViewHolder(view,itemClickListener)
    }

    override fun onBindViewHolder(holder: SelectorViewHolder?, position: Int) {
        holder?.bind(items[position],position,items,this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
