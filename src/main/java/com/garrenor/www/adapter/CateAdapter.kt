/*
 * Shows a list of Cate entries in a RecyclerView, each row with a circular image and a name, and
 * hands the tapped Cate to a lambda supplied by the caller. The adapter inflates item_cate, gives
 * the same listener to every holder, and binds the holder to the Cate at the requested position.
 */
package com.garrenor.www.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.model.Cate
import de.hdodenhof.circleimageview.CircleImageView

class CateAdapter(private val items : List<Cate>,private val itemClickListener: (Cate) -> Unit): RecyclerView.Adapter<CateAdapter.CateHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CateHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_cate,parent,false)
        return CateHolder(view,itemClickListener)
    }

    override fun onBindViewHolder(holder: CateHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun getItemCount(): Int =items.size

    class CateHolder(view: View,val itemClickListener: (Cate) -> Unit) : RecyclerView.ViewHolder(view){
        fun bind(cate: Cate){
            ImageLoader.getInstance().displayImage(cate.catImg,itemView.findViewById<CircleImageView>(AppResources.ViewId.item_cate_iv),ImageLoader.getCateOptions())
            val cateName = itemView.findViewById<TextView>(AppResources.ViewId.item_cate_name)
            cateName.text=cate.catName
            // The click listener is replaced on every bind, so a recycled row always reports the
            // Cate it currently shows.
            itemView.setOnClickListener {
                itemClickListener(cate)
            }
        }
    }
}
