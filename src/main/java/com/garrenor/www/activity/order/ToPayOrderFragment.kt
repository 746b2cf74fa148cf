/*
 * Shows unpaid orders in a RecyclerView, one server page at a time, with pull-to-refresh and
 * load-more on scroll. Refresh sets page to 1 and load-more raises it, then both call
 * bindPresenter, which turns the spinner on and sends a GET for buildUrl through
 * ToPayOrderCallback. The ResponseCallback made by createPresenter gets the result and, on the UI
 * thread, stops the spinner, parses an OrderList with Gson, clears orders for page 1, appends the
 * rows and stores hasNextPage. The listeners and these callbacks share page, hasNextPage and
 * orders, and initView must set adapter before any response arrives.
 */
package com.garrenor.www.activity.order

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.adapter.OrderAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Order
import com.garrenor.www.model.OrderList
import java.io.IOException

/**
 * Lists orders at AppConfig.orderTypeUnpaid, page by page, with pull-to-refresh and load-more.
 */
class ToPayOrderFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_to_pay_order

    private lateinit var adapter: OrderAdapter
    /**
     * Handed to the adapter as its list, so it is only changed in place with clear and addAll.
     */
    private val orders = mutableListOf<Order>()
    /**
     * Page of the latest request, starting at 1; raised before a load-more request and lowered
     * back by onFailure.
     */
    private var page=1
    /**
     * Starts true so the first load-more may ask for page 2; after that it holds the flag from the
     * last parsed page.
     */
    private var hasNextPage=true

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(AppResources.ViewId.to_pay_order_rv).layoutManager=
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(AppResources.ViewId.to_pay_order_rv).addItemDecoration(
            OrderAdapter.SpacingItemDecoration(12))
        // The adapter holds the same list as orders, so each change to orders is followed by
        // notifyDataSetChanged. Tapping an order opens its detail with this list type as a string
        // extra.
        adapter=OrderAdapter(activity,orders,AppConfig.orderTypeUnpaid){
            ActivityNavigator.startActivity(activity, OrderDetailActivity::class.java,mapOf("type" to "${AppConfig.orderTypeUnpaid}","orderId" to it.orderId.toString()))
        }
        view.findViewById<RecyclerView>(AppResources.ViewId.to_pay_order_rv).adapter=adapter
        //下拉刷新
        view.findViewById<SwipeRefreshLayout>(AppResources.ViewId.to_pay_order_swipe).setOnRefreshListener {
            // Reset before the request so buildUrl asks for page 1 and onSuccess clears the old
            // rows.
            page=1
            bindPresenter(createPresenter())
        }
        //加载更多
        view.findViewById<RecyclerView>(AppResources.ViewId.to_pay_order_rv).addOnScrollListener(object: EndlessScrollListener(){
            override fun onLoadMore() {
                super.onLoadMore()
                // Once a parsed page reports no next page, scrolling sends nothing until a refresh
                // brings back a page that says otherwise.
                if(hasNextPage){
                    // Raised before sending: from page 2 this asks for page 3, and a failure sets
                    // it back to 2.
                    page++
                    bindPresenter(createPresenter())
                }
            }
        })
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback{
            override fun onSuccess(type: Any, body: String?) {
                // The fragment may have left its activity while the request ran.
                val activity = activity ?: return
                activity.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.to_pay_order_swipe)?.isRefreshing=false
                    // Only type 1, which ToPayOrderCallback always passes, is handled; any other
                    // value just stops the spinner.
                    if (type==1){
                        // This already runs on the UI thread, so the block runs at once instead of
                        // being posted.
                        activity.runOnUiThread {
                            try {
                                // A malformed body, or a null body that makes fromJson return
                                // null, ends in the catch below and shows get_info_failure.
                                val orderList=Gson().fromJson(body,OrderList::class.java)
                                if(page==1){
                                    orders.clear()
                                    adapter.notifyDataSetChanged()
                                }
                                hasNextPage=orderList.hasNextPage
                                if (orderList.data.isNotEmpty()){
                                    // Example: page 1 with 10 orders shows 10 rows, and page 2
                                    // with 5 more then shows 15.
                                    orders.addAll(orderList.data)
                                }
                                adapter.notifyDataSetChanged()
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@ToPayOrderFragment.context,getString(
                                    R.string.get_info_failure))
                            }
                        }
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                val activity = activity ?: return
                activity.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.to_pay_order_swipe)?.isRefreshing=false
                    // The page that failed is asked for again on the next load-more.
                    if(page>1) page--
                    ToastUtil.showToast(this@ToPayOrderFragment.context,getString(R.string.network_error))
                }
            }
        }
    }

    private fun buildUrl(): String {
        // For example, page 3 gives ordersUrl/orderTypeUnpaid/3.
        return "${ApiUrls.ordersUrl}/${AppConfig.orderTypeUnpaid}/$page"
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // The spinner is turned on for refresh and load-more alike and turned off on both callback
        // paths.
        rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.to_pay_order_swipe)?.isRefreshing=true
        ApiClient.get(buildUrl(),null,null,ToPayOrderCallback(callback))
    }

    override fun onClick(v: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
