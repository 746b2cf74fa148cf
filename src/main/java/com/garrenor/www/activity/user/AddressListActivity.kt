/*
 * Shows the user's saved addresses in a swipeable list and, when an entry is tapped, returns its
 * id to the caller and closes. initViews builds the adapter over the shared companion list.
 * Pull-to-refresh and onRestart both call bindPresenter(createPresenter()). That call turns the
 * spinner on and sends a GET whose body reaches onSuccess with type 1. onSuccess parses the JSON,
 * refills addressList on the UI thread and then runs AdapterRefresher to redraw.
 */
package com.garrenor.www.activity.user

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.order.ConfirmOrderActivity
import com.garrenor.www.adapter.AddressAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Address
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class AddressListActivity : BaseActivity() {

    companion object {
        /**
         * Held in the companion object, so it outlives any one instance; it is only changed inside
         * runOnUiThread blocks, keeping changes on the main thread with the adapter.
         */
        val addressList: MutableList<Address> = ArrayList()
        /**
         * Set in initViews; AdapterRefresher reads it, so a refresh that ran before initViews
         * would throw UninitializedPropertyAccessException.
         */
        lateinit var adapter: AddressAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initViews() {
        setNavTitle(resources.getString(R.string.my_adress_list))
        (findViewById<View>(AppResources.ViewId.nav_back_right) as TextView).text = resources.getString(R.string.add_address_title)
        findViewById<View>(AppResources.ViewId.nav_back_right).setOnClickListener(this)
        findViewById<View>(AppResources.ViewId.nav_back_btn).setOnClickListener(this)

        // The result code is ConfirmOrderActivity.requestAddressCode rather than RESULT_OK, so the
        // caller must match on that code; the id travels as an Int extra "address_id".
        adapter = AddressAdapter(this, addressList, {
            val intent = Intent()
            intent.putExtra("address_id", it.addressId.toInt())
            setResult(ConfirmOrderActivity.requestAddressCode, intent)
            finish()
        })
        (findViewById<View>(AppResources.ViewId.address_list_rv) as SwipeMenuRecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(AppResources.ViewId.address_list_rv) as SwipeMenuRecyclerView).addItemDecoration(AddressAdapter.SpacingItemDecoration(12))
        (findViewById<View>(AppResources.ViewId.address_list_rv) as SwipeMenuRecyclerView).adapter = adapter
        (findViewById<View>(AppResources.ViewId.address_list_swipe) as SwipeRefreshLayout).setOnRefreshListener {
            bindPresenter(createPresenter())
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            /**
             * Reached from OkHttp's callback thread, which is why every view or list change below
             * goes through runOnUiThread.
             */
            override fun onSuccess(type: Any, json: String?) {
                DebugLog.log(TAG, "" + json)
                // The spinner is stopped before parsing, so it stops even when the parse fails.
                runOnUiThread {
                    (findViewById<View>(AppResources.ViewId.address_list_swipe) as SwipeRefreshLayout).setRefreshing(false)
                }
                // Only type 1, the value bindPresenter sends, is handled; any other value is
                // ignored.
                when (type) {
                    1 -> {
                        try {
                            val gson = Gson()
                            // A null body makes fromJson return null, so isEmpty throws and the
                            // catch shows the failure toast; malformed JSON throws and ends the
                            // same way.
                            val addressListData = gson.fromJson<List<Address>>(json, object : TypeToken<List<Address>>() {
                            }.type)
                            // Clear, addAll and the refresh are queued as separate runnables that
                            // run in posting order, so the list is emptied, refilled and then
                            // redrawn; an empty array leaves it empty.
                            runOnUiThread { addressList.clear() }
                            if (!addressListData.isEmpty()) {
                                runOnUiThread { addressList.addAll(addressListData) }
                            }
                            runOnUiThread(AdapterRefresher)
                        } catch (e: Exception) {
                            runOnUiThread { ToastUtil.showToast(this@AddressListActivity, getString(R.string.get_info_failure)) }
                        }

                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread { ToastUtil.showToast(this@AddressListActivity, getString(R.string.network_error)) }
            }
        }
    }

    /**
     * Touches a view directly, so it must be called on the main thread. Network errors go to
     * onFailure; any HTTP response, error statuses included, goes to onSuccess.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        (findViewById<View>(AppResources.ViewId.address_list_swipe) as SwipeRefreshLayout).setRefreshing(true)
        ApiClient.get(ApiUrls.addressesUrl, null,null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                callback.onFailure(e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call?, response: Response) {
                callback.onSuccess(1, response.body()?.string())
            }
        })
    }

    /**
     * Matches the clicked view by identity against the views found by id.
     */
    override fun onClick(view: View?) {
        if (view === findViewById<View>(AppResources.ViewId.nav_back_btn)) {
            finish()
        } else if (view === findViewById<View>(AppResources.ViewId.nav_back_right)) {
            ActivityNavigator.startActivity(this,AddressActivity::class.java)
        }
    }

    /**
     * Reloads the list each time the activity restarts, for example after returning from
     * AddressActivity.
     */
    override fun onRestart() {
        super.onRestart()
        bindPresenter(createPresenter())
    }

    private object AdapterRefresher : Runnable {
        override fun run() {
            adapter.notifyDataSetChanged()
        }
    }
}
