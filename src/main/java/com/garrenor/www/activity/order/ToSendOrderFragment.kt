/*
 * Shows a paged list of unshipped orders in a RecyclerView inside a pull-to-refresh layout. A pull
 * resets page to 1, and scrolling to the end raises page while hasNextPage holds. Both paths call
 * bindPresenter with a fresh callback from createPresenter. bindPresenter starts the spinner and
 * sends a GET for the current page. Its OkHttp callback runs on a worker thread and forwards to
 * the ResponseCallback, which moves to the UI thread to stop the spinner and then replace or
 * extend orders.
 */
package com.garrenor.www.activity.order

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.adapter.OrderAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.helper.switchTo
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Order
import com.garrenor.www.model.OrderList
import kotlinx.android.synthetic.main.fragment_to_send_order.view.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ToSendOrderFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_to_send_order
    }

    /**
     * The adapter is given this list itself, so changes appear only after notifyDataSetChanged is
     * called.
     */
    private val orders: MutableList<Order> = arrayListOf()

    private var page = 1 // 当前页
    /**
     * Set from each parsed page. Once it is false, load-more stops raising page and sends no
     * request.
     */
    private var hasNextPage = true

    /**
     * Assigned in initView and read in the success handler, so initView must run before any
     * response is parsed.
     */
    private lateinit var adapter: OrderAdapter

    override fun initView(view: View) {

        view.to_send_order_rv.layoutManager = LinearLayoutManager(context)
        view.to_send_order_rv.addItemDecoration(
            OrderAdapter.SpacingItemDecoration(12)
        )

        // A tap opens the detail screen and passes the order type and order id as strings.
        adapter = OrderAdapter(activity, orders, AppConfig.orderTypeUnshipped){order ->
            switchTo(activity, OrderDetailActivity::class.java, hashMapOf("type" to "${AppConfig.orderTypeUnshipped}", "orderId" to "${order.orderId}"))
        }
        view.to_send_order_rv.adapter = adapter

        view.to_send_order_swipe.setOnRefreshListener {
            // With page at 1, the next successful response clears the list instead of adding to
            // it.
            page = 1
            bindPresenter(createPresenter())
        }

        // 添加上拉翻页
        view.to_send_order_rv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                //在这里请求更多数据
                if (hasNextPage) {
                    // Page is raised before the request goes out. onFailure lowers it again, so
                    // the same page is asked for on the next load-more.
                    page++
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
                // 停止下拉刷新动画
                activity.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(
                        AppResources.ViewId.to_send_order_swipe
                    )?.isRefreshing = false
                }
                // Only type 1 is handled here, and ToSendOrderCallback always passes 1.
                when (type) {
                    1 -> {
                        activity.runOnUiThread {
                            // A null body or bad JSON ends in the catch and shows a toast. Because
                            // the clear comes after parsing, the list is left unchanged.
                            try {
                                val orderList =
                                    Gson().fromJson(body, OrderList::class.java)
                                // On the first page, old rows are dropped first. For example,
                                // after a refresh with 20 orders shown, they are cleared before
                                // the new page's orders are added.
                                if (page == 1) {
                                    orders.clear()
                                    adapter.notifyDataSetChanged()
                                }
                                hasNextPage = orderList.hasNextPage
                                if (orderList.data.isNotEmpty()) {
                                    orders.addAll(orderList.data)
                                }
                                adapter.notifyDataSetChanged()
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@ToSendOrderFragment.context, getString(R.string.get_info_failure))
                            }
                        }
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                val activity = activity ?: return
                activity.runOnUiThread {
                    // 停止下拉刷新动画
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.to_send_order_swipe)
                        ?.isRefreshing = false
                    // The page that failed is asked for again on the next load-more.
                    if (page > 1) page--
                    ToastUtil.showToast(this@ToSendOrderFragment.context, getString(R.string.network_error))
                }
            }
        }
    }

    private fun buildUrl(): String {
        // For example, page 3 gives "<ordersUrl>/<orderTypeUnshipped>/3".
        return "${ApiUrls.ordersUrl}/${AppConfig.orderTypeUnshipped}/${page}"
    }

    override fun onClick(view: View?) {

    }

    override fun bindPresenter(callback: ResponseCallback) {
        // 开始下拉刷新动画
        rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.to_send_order_swipe)?.isRefreshing = true
        // The URL is built from page at call time, so page must already hold the wanted value.
        ApiClient.get(buildUrl(), null, null, ToSendOrderCallback(callback))
    }

    /**
     * 网络请求回调，函数执行在子线程
     */
    class ToSendOrderCallback(private val callback: ResponseCallback) : Callback {

        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            // The body is read here on the worker thread because string() blocks. HTTP error
            // statuses also arrive here and go to onSuccess.
            callback.onSuccess(1, response?.body()?.string())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
