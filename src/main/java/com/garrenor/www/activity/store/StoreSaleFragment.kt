/*
 * Lists a store's goods from ApiUrls.storeHotUrl in a two-column grid, a page at a time. Swipe
 * refresh sets page to 1. Load-more raises page, but only when the last response reported
 * hasNextPage. Both rebuild requestUrl and send it through bindPresenter with a new callback
 * wrapped in StoreSaleCallback. On the UI thread that callback parses GoodsList. It replaces the
 * list for page 1, appends for later pages and decrements page on any error.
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
import kotlinx.android.synthetic.main.fragment_store_sale.view.*
import java.io.IOException
import java.lang.reflect.Type

class StoreSaleFragment : BaseFragment() {
    /**
     * Shared with the adapter from construction; the presenter changes it in place and then
     * notifies the adapter.
     */
    private var goodsList: MutableList<Goods> = mutableListOf()
    private lateinit var adapter: GoodsAdapter
    /**
     * Written only by buildRequestUrl and read by bindPresenter, so page changes must be followed
     * by a rebuild.
     */
    private var requestUrl: String = ""
    /**
     * Pages start at 1. A refresh sets this back to 1, and each load-more increments it (taken
     * back if it fails).
     */
    private var page: Int = 1
    /**
     * Updated from each parsed response; load-more sends nothing while it is false, including
     * before the first response.
     */
    private var hasNextPage = false

    override fun initView(view: View)  {
        view.store_sale_rv.addItemDecoration(GoodsAdapter.GoodsItemDecoration(3))
        // Needs an attached activity (activity!!); tapping an item starts the goods screen with
        // its goodsId.
        adapter = GoodsAdapter(activity!!, goodsList, 1) { goods ->
            startGoodsActivity(goods.goodsId)
        }
        view.store_sale_rv.layoutManager = GridLayoutManager(activity, 2)
        view.store_sale_rv.adapter = adapter

        // Builds the page-1 URL before any request is made.
        buildRequestUrl()
        view.store_sale_swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Set first because buildRequestUrl puts page into the URL.
                page = 1
                buildRequestUrl()
                bindPresenter(createPresenter())
            }
        })
        view.store_sale_rv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (hasNextPage) {
                    // Turned off by the presenter whether the request succeeds or fails.
                    view.store_sale_swipe.isRefreshing = true
                    // Increased ahead of the request; on failure it is decremented, so if page 2
                    // fails, page returns to 1.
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

    override fun getLayoutId(): Int = R.layout.fragment_store_sale

    /**
     * Created per request, but all instances update the same list, page and hasNextPage.
     */
    override fun createPresenter(): ResponseCallback = object : ResponseCallback {
        override fun onSuccess(type: Any, body: String?) {
            (activity ?: return).runOnUiThread {
                // The view may have been destroyed, hence the safe calls.
                rootView?.store_sale_swipe?.isRefreshing = false
                try {
                    val listType: Type = StoreSaleGoodsListType().type
                    val goodsListObj = Gson().fromJson<GoodsList>(body, listType)
                    hasNextPage = goodsListObj.hasNextPage
                    // For a refresh, old items are removed before the new page is appended.
                    if (page == 1) {
                        goodsList.clear()
                        adapter.notifyDataSetChanged()
                    }
                    if (goodsListObj.data.isNotEmpty()) {
                        goodsList.addAll(goodsListObj.data)
                    }
                    // Always notifies, so an empty first page clears the grid.
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    // The page not loaded is asked for again on the next scroll.
                    if (page > 1) page--
                    ToastUtil.showToast(this@StoreSaleFragment.context!!, resources.getString(R.string.get_info_failure))
                }
            }

        }

        override fun onFailure(e: IOException?) {
            (activity ?: return).runOnUiThread {
                rootView?.store_sale_swipe?.isRefreshing = false
                // Never goes below 1, so a failed refresh leaves page unchanged.
                if (page > 1) page--
                ToastUtil.showToast(this@StoreSaleFragment.context!!, resources.getString(R.string.network_error))
            }
        }

    }

    override fun bindPresenter(callback: ResponseCallback) {
        // Uses whatever URL was built last; StoreSaleCallback forwards the result to the given
        // callback.
        ApiClient.enableToken().get(requestUrl, null, null, StoreSaleCallback(callback))
    }

    /**
     * The URL is rebuilt from ApiUrls.storeHotUrl each time, so segments never pile up. Page
     * 3 gives the base plus "/<storeId>/3", then "/param" per entry.
     */
    private fun buildRequestUrl(params: List<String> = emptyList()) {
        requestUrl = ApiUrls.storeHotUrl
        requestUrl += "/${StoreManagerActivity.storeId}/$page"
        for (param in params) {
            requestUrl += "/$param"
        }
    }

    /**
     * No click handling in this fragment.
     */
    override fun onClick(v: View?) {}

}
