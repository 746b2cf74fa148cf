/*
 * Loads the all-orders list from the server into a RecyclerView and opens an order's details when
 * it is tapped. page and hasNextPage are shared state: the refresh and scroll listeners change
 * page, then bindPresenter shows the spinner and calls ApiClient.get with buildUrl().
 * OrderListCallback forwards the HTTP result to the callback from createPresenter. That callback
 * stops the spinner and, for type 1, parses an OrderList on the UI thread, replacing the list when
 * page is 1 and appending otherwise.
 */
package com.garrenor.www.activity.order

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.adapter.OrderAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Order
import com.garrenor.www.model.OrderList
import java.io.IOException

/**
 * Lists orders for AppConfig.orderTypeAll page by page. Pull-to-refresh reloads page 1, and scrolling
 * to the end appends the next page.
 */
class ToAllOrderFragment : BaseFragment() {
    private lateinit var adapter: OrderAdapter
    /**
     * This same list instance is handed to the adapter, so changing it and then notifying the
     * adapter is how rows update.
     */
    private val orders = mutableListOf<Order>()
    /**
     * Page numbers start at 1 and go into the URL; page 3 requests ordersUrl/<orderTypeAll>/3.
     */
    private var page = 1
    /**
     * Overwritten by every parsed response; once it is false, scrolling to the end sends no
     * further requests until a refresh brings a response that says otherwise.
     */
    private var hasNextPage = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_to_all_orders
    }

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.to_all_order_rv).setLayoutManager(LinearLayoutManager(context))
        view.findViewById<RecyclerView>(R.id.to_all_order_rv).addItemDecoration(OrderAdapter.SpacingItemDecoration(12))

        // A tap opens the detail screen, passing the list type as "type" and the order id, both as
        // strings.
        adapter = OrderAdapter(this.activity, orders, AppConfig.orderTypeAll) {
            ActivityNavigator.startActivity(activity, OrderDetailActivity::class.java, mapOf(
                    "type" to "${AppConfig.orderTypeAll}",
                    "orderId" to "${it.orderId}"))
        }
        view.findViewById<RecyclerView>(R.id.to_all_order_rv).setAdapter(adapter)

        view.findViewById<SwipeRefreshLayout>(R.id.to_all_order_swipe).setOnRefreshListener {
            // Resetting to 1 makes the success handler clear the old rows before adding the first
            // page.
            page = 1
            bindPresenter(createPresenter())
        }

        view.findViewById<RecyclerView>(R.id.to_all_order_rv).addOnScrollListener(object: EndlessScrollListener() {
            override fun onLoadMore() {
                if (hasNextPage) {
                    // Incremented before the request so buildUrl uses the new value; going from 2
                    // to 3 requests .../3.
                    page += 1
                    bindPresenter(createPresenter())
                }
            }
        })
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                // The fragment may have left its activity while the request ran.
                val activity = activity ?: return
                // OkHttp runs this callback on its own thread, so view changes are posted to the
                // UI thread.
                activity.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(R.id.to_all_order_swipe)?.run {
                        isRefreshing = false
                    }
                }
                // OrderListCallback only ever reports type 1; any other type just stops the
                // spinner.
                if (type != 1) return
                activity.runOnUiThread {
                    try {
                        val orderList = com.google.gson.Gson().fromJson(body, OrderList::class.java)
                        // page is read when the response is handled, not when the request was
                        // sent.
                        if (page == 1) {
                            orders.clear()
                            adapter.notifyDataSetChanged()
                        }
                        hasNextPage = orderList.hasNextPage
                        DebugLog.log(TAG, "" + orderList)
                        // An empty page leaves the current rows unchanged.
                        if (orderList.data.isNotEmpty()) orders.addAll(orderList.data)

                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        // Any parse error, including a null body that makes Gson return null, ends
                        // here; page is not rolled back on this path.
                        ToastUtil.showToast(this@ToAllOrderFragment.context, getString(R.string.get_info_failure))
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                val activity = activity ?: return
                activity.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(R.id.to_all_order_swipe)?.run {
                        isRefreshing = false
                    }
                    // The page that failed is asked for again on the next load-more.
                    if (page > 1) page -= 1
                    ToastUtil.showToast(this@ToAllOrderFragment.context, getString(R.string.network_error))
                }
            }
        }
    }

    private fun buildUrl(): String {
        return "${ApiUrls.ordersUrl}/${AppConfig.orderTypeAll}/${page}"
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // With no rootView there is no spinner, but the request is still sent.
        rootView?.findViewById<SwipeRefreshLayout>(R.id.to_all_order_swipe)?.run {
            isRefreshing = true
        }
        ApiClient.get(buildUrl(), null, null, OrderListCallback(callback))
    }

    override fun onClick(v: View?) {}

    // Forwards the HTTP result to the callback; a successful response is reported with type 1.
    class OrderListCallback internal constructor(private val callback: ResponseCallback) : okhttp3.Callback {

        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
            callback.onFailure(e)
        }

        @Throws(IOException::class)
        override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
            // The whole body is read here on OkHttp's thread, and any HTTP status, not only 2xx,
            // reaches onSuccess as type 1.
            callback.onSuccess(1, response?.body()?.string())
        }
    }
}
