/*
 * Shows one store's goods in a two-column grid, loaded page by page. A swipe refresh resets page
 * to 1, and a load-more from EndlessScrollListener advances it while hasNextPage holds. Either
 * path rebuilds requestUrl, then calls bindPresenter with a fresh callback. The response reaches
 * that callback through StoreNewCallback. The callback switches to the UI thread before it parses
 * GoodsList and updates views. Page 1 replaces the list, later pages append to it, and any failure
 * steps page back by one.
 */
package com.garrenor.www.activity.store

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.google.gson.Gson
import com.garrenor.www.R
import com.garrenor.www.adapter.GoodsAdapter
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.ApiUrls
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Goods
import com.garrenor.www.model.GoodsList
import kotlinx.android.synthetic.main.fragment_store_new.view.*
import java.io.IOException
import java.lang.reflect.Type

class StoreNewFragment : BaseFragment() {
    /**
     * Handed to the adapter at construction; the presenter clears or appends to it and then calls
     * notifyDataSetChanged.
     */
    private var goodsList: MutableList<Goods> = mutableListOf()
    private lateinit var adapter: GoodsAdapter
    /**
     * bindPresenter reads this, so buildRequestUrl must run after every change to page.
     */
    private var requestUrl: String = ""
    /**
     * Pages start at 1. A refresh resets this to 1, and each load-more adds one (taken back if it
     * fails).
     */
    private var page: Int = 1
    /**
     * Set from each parsed response; while false, which includes before any page has loaded,
     * load-more sends nothing.
     */
    private var hasNextPage = false

    override fun initView(view: View) {
        view.store_new_rv.addItemDecoration(GoodsAdapter.GoodsItemDecoration(3))
        // activity!! throws if the fragment is not attached; a tap opens the goods screen for that
        // item's goodsId.
        adapter = GoodsAdapter(activity!!, goodsList, 1) { goods ->
            startGoodsActivity(goods.goodsId)
        }
        view.store_new_rv.layoutManager = GridLayoutManager(activity, 2)
        view.store_new_rv.adapter = adapter

        // Prepares the page-1 URL before any request is sent.
        buildRequestUrl()
        view.store_new_swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Must come before buildRequestUrl, which reads page into the URL.
                page = 1
                buildRequestUrl()
                bindPresenter(createPresenter())
            }
        })
        view.store_new_rv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (hasNextPage) {
                    // The presenter turns the spinner off again on success, parse error or network
                    // failure.
                    view.store_new_swipe.isRefreshing = true
                    // Raised before the request is sent; a failure lowers it again, so a failed
                    // load of page 3 leaves page at 2.
                    page++
                    buildRequestUrl()
                    bindPresenter(createPresenter())
                }
            }
        })
    }

    private fun startGoodsActivity(goodsId: String) {
        val intent = Intent(activity, GoodsActivity::class.java)
        intent.putExtra("goodsId", goodsId)
        startActivity(intent)
    }

    override fun getLayoutId(): Int = R.layout.fragment_store_new

    /**
     * A new callback per request; each one writes to the same list, page and hasNextPage.
     */
    override fun createPresenter(): ResponseCallback = object : ResponseCallback {
        override fun onSuccess(type: Any, body: String?) {
            (activity ?: return).runOnUiThread {
                // rootView may already be gone, so the spinner update is null-safe.
                rootView?.store_new_swipe?.isRefreshing = false
                try {
                    val listType: Type = StoreNewGoodsListType().type
                    val goodsListObj = Gson().fromJson<GoodsList>(body, listType)
                    hasNextPage = goodsListObj.hasNextPage
                    // Page 1 comes from a refresh, so the old items are dropped before the new
                    // ones are added.
                    if (page == 1) {
                        goodsList.clear()
                        adapter.notifyDataSetChanged()
                    }
                    if (goodsListObj.data.isNotEmpty()) {
                        goodsList.addAll(goodsListObj.data)
                    }
                    // Runs even when data is empty, so a refresh that returns nothing still shows
                    // an empty grid.
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    // The page not loaded is asked for again on the next scroll.
                    if (page > 1) page--
                    ToastUtil.showToast(this@StoreNewFragment.context!!, resources.getString(R.string.get_info_failure))
                }
            }
        }

        override fun onFailure(e: IOException?) {
            (activity ?: return).runOnUiThread {
                rootView?.store_new_swipe?.isRefreshing = false
                // Page 1 stays at 1; a failed refresh does not go below it.
                if (page > 1) page--
                ToastUtil.showToast(this@StoreNewFragment.context!!, resources.getString(R.string.network_error))
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // Sends to the URL built last; StoreNewCallback forwards the outcome to the given
        // callback.
        ApiClient.enableToken().get(requestUrl, null, null, StoreNewCallback(callback))
    }

    /**
     * The URL is rebuilt from the base each time, so segments never pile up. For page 2 it is the
     * base plus "/<storeId>/2", then one "/param" per entry.
     */
    private fun buildRequestUrl(params: List<String> = emptyList()) {
        requestUrl = ApiUrls.storeNewUrl
        requestUrl += "/${StoreManagerActivity.storeId}/$page"
        for (param in params) {
            requestUrl += "/$param"
        }
    }

    /**
     * Click events are ignored in this fragment.
     */
    override fun onClick(v: View?) {

    }

}
