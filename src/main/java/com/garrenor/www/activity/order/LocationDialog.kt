/*
 * Shows a right-aligned list of locations parsed from the "location" JSON extra and returns the
 * tapped one to the caller. A tap puts the location's siteId, its list index and the incoming
 * "position" extra into a result intent, sets the result code
 * ConfirmOrderActivity.requestLocationCode and closes the dialog.
 */
package com.garrenor.www.activity.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.garrenor.www.R
import com.garrenor.www.adapter.LocationAdapter
import com.garrenor.www.base.BaseDialog
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.model.Location

class LocationDialog : BaseDialog() {
    private lateinit var adapter: LocationAdapter

    override fun getLayoutId(): Int {
        return R.layout.dialog_location
    }

    override fun initView() {
        setWindowSize(0.85f, 1.0f, Gravity.RIGHT)

        try {
            val gson = com.google.gson.Gson()
            val json = intent.extras.getString("location")
            // The TypeToken subclass keeps the List<Location> element type, which Gson needs to
            // build Location objects instead of generic maps.
            val collectionType = LocationListTypeToken().type
            val locationList = gson.fromJson<List<Location>>(json, collectionType)
            DebugLog.log(TAG, "" + locationList)
            adapter = LocationAdapter(locationList) { location, index ->
                val backIntent = Intent()
                backIntent.putExtra("siteId", location.siteId)
                backIntent.putExtra("index", index)
                // The caller's own "position" extra is passed back unchanged.
                backIntent.putExtra("position", intent.extras.getInt("position"))
                setResult(ConfirmOrderActivity.requestLocationCode, backIntent)
                finish()
            }
        } catch (e: Exception) {
            // Without a readable "location" extra there is nothing to pick, so the dialog closes.
            finish()
            return
        }

        // This is reached only when parsing succeeded, because the catch returns; otherwise the
        // lateinit adapter would be read unset.
        findViewById<RecyclerView>(R.id.dialog_location_rv).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.dialog_location_rv).setAdapter(adapter)
    }

    override fun onClick(v: View?) {}

    class LocationListTypeToken : com.google.gson.reflect.TypeToken<List<Location>>()
}
