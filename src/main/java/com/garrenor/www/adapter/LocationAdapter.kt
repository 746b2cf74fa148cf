/*
 * Lists saved locations, each with its site name, address and mobile number, and reports a tapped
 * row together with its position. The create and bind overrides accept a null parent and a null
 * holder and pass them on to createHolder and bindHolder. Those methods inflate item_location and
 * fill a LocationViewHolder.
 */
package com.garrenor.www.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrenor.www.R
import com.garrenor.www.model.Location

class LocationAdapter(private val locations: List<Location>,
                      private val itemClickListener: ((Location, Int) -> Unit)) : RecyclerView.Adapter<LocationAdapter.LocationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int) =  createHolder(parent, viewType)

    override fun onBindViewHolder(holder: LocationViewHolder?, position: Int) = bindHolder(holder, position)


    fun createHolder(group: ViewGroup?, viewType: Int): LocationViewHolder {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.item_location, group, false)
        return LocationViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    fun bindHolder(holder: LocationViewHolder?, position: Int) {
        // A null holder is skipped, so nothing is bound for that position.
        holder?.bind(locations[position], position)
    }


    class LocationViewHolder(private val view: View,
                             val itemClickListener: ((Location, Int) -> Unit)) : RecyclerView.ViewHolder(view) {

        fun bind(location: Location, position: Int) {
            val name = view.findViewById<TextView>(R.id.item_location_size_name)
            name.text = location.siteName

            val address = view.findViewById<TextView>(R.id.item_location_address)
            address.text = location.address

            val mobile = view.findViewById<TextView>(R.id.item_location_mobile)
            mobile.text = location.mobile

            // The listener gets the position captured during this bind, together with the location
            // bound at that position.
            view.setOnClickListener { itemClickListener(location, position) }
        }
    }




}
