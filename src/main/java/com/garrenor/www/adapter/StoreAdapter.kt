/*
 * Binds a list of Store items to RecyclerView rows built from item_store. The adapter inflates a
 * row and hands it, with the click callback, to a StoreViewHolder. Each bind writes the store
 * name, add time and logo, and sets a row click that passes that store to the callback. The list
 * is held by reference, so changes to it show only after the owner notifies the adapter.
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
import com.garrenor.www.model.Store

class StoreAdapter(private val items:MutableList<Store>,private val itemClickListener: (Store) -> Unit):
        RecyclerView.Adapter<StoreAdapter.StoreViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreAdapter.StoreViewHolder {
        return StoreAdapter.StoreViewHolder( LayoutInflater.from(parent.context)
                .inflate(R.layout.item_store,parent,false),itemClickListener)
    }

    override fun onBindViewHolder(holder: StoreAdapter.StoreViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class StoreViewHolder(private var view:View,val itemClickListener: (Store) -> Unit):
            RecyclerView.ViewHolder(view){
        fun bind(store: Store){

            view.findViewById<TextView>(AppResources.ViewId.item_store_name_tv).text=store.storeName
            view.findViewById<TextView>(AppResources.ViewId.item_store_add_time_tv).text=store.addTime
            ImageLoader.getInstance().displayImage(store.logo,view.findViewById<ImageView>(AppResources.ViewId.item_store_img_iv)
                    ,ImageLoader.getDefaultOptions())
            // The listener is replaced on every bind, so a recycled row reports the store it was
            // last bound to.
            view.setOnClickListener { itemClickListener(store) }

        }

    }

}
