/*
 * Shows a store's home-page goods in a two-column grid, loaded page by page with sort 5. buildUrl
 * writes url from page and sort, and bindPresenter sends a GET with StoreManagerActivity.storeId.
 * The callback from createPresenter parses the JSON into GoodsList on the UI thread and appends to
 * or replaces goodsList. Refresh restarts at page 1, and the end-of-scroll listener advances only
 * while hasNextPage is true. Errors step page back so it is retried, and url must be rebuilt
 * before each bindPresenter call.
 */
package com.garrenor.www.activity.store

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.google.gson.Gson
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.adapter.GoodsAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Goods
import com.garrenor.www.model.GoodsList
import kotlinx.android.synthetic.main.fragment_store_home.view.*
import java.io.IOException

/**
 * 店铺首页商品列表
 */

class StoreHomeFragment : BaseFragment() {

    /**
     * Given to the adapter and changed only in place, each change followed by
     * notifyDataSetChanged.
     */
    private val goodsList = mutableListOf<Goods>()
    private lateinit var adapter: GoodsAdapter

    /**
     * The list's sort segment (5, recommended first, as GoodsListActivity sends it); pages start at 1.
     */
    private var sort = 5
    private var page = 1
    /**
     * False until a response says otherwise, so scrolling loads nothing before the first page
     * arrives.
     */
    private var hasNextPage: Boolean = false
    /**
     * Set only by buildUrl and read by bindPresenter for the GET.
     */
    private var url: String = ""

    override fun initView(view: View) {
        view.store_home_rv.addItemDecoration(GoodsAdapter.GoodsItemDecoration(3))
        // A tap opens GoodsActivity for the tapped item's goodsId.
        adapter = GoodsAdapter(this.activity, goodsList, 1) {
            startGoodsActivity(it.goodsId)
        }
        view.store_home_rv.layoutManager = GridLayoutManager(activity, 2)
        view.store_home_rv.adapter = adapter

        // Prepares the page-1 URL only; no request is sent from initView.
        buildUrl()

        view.store_home_swipe.setOnRefreshListener {
            // With page 1 the success handler clears goodsList before adding the fresh results.
            page = 1
            buildUrl()
            bindPresenter(createPresenter())
        }
        view.store_home_rv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (hasNextPage) {
                    view.store_home_swipe.isRefreshing = true
                    // Raised before sending; the error paths lower it again when it is above 1, so
                    // the same page is asked for on the next scroll.
                    page++
                    buildUrl()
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

    override fun getLayoutId(): Int {
        return R.layout.fragment_store_home
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {

            override fun onSuccess(type: Any, json: String?) {
                // The adapter and views are touched here, so the work is posted to the UI thread;
                // a fragment already detached from its page has nothing left to show it.
                (activity ?: return).runOnUiThread {
                    try {
                        // Cleared before parsing, so a parse error still hides the spinner.
                        rootView?.store_home_swipe?.isRefreshing = false

                        val result = Gson().fromJson<GoodsList>(json,
                                StoreHomeListType().type)

                        hasNextPage = result.hasNextPage

                        // The first page replaces the list, as after a pull-to-refresh.
                        if (page == 1) {
                            goodsList.clear()
                            adapter.notifyDataSetChanged()
                        }
                        // An empty data list adds nothing, though the adapter is still notified.
                        if (result.data.isNotEmpty()) {
                            goodsList.addAll(result.data)
                        }

                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        // Any exception from parsing or the list update ends here as a toast; the
                        // page not loaded is asked for again on the next scroll.
                        if (page > 1) page--
                        ToastUtil.showToast(this@StoreHomeFragment.context, resources.getString(R.string.get_info_failure))
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                (activity ?: return).runOnUiThread {
                    rootView?.store_home_swipe?.isRefreshing = false
                    // Undoes the increment from onLoadMore; page 1 is never lowered.
                    if (page > 1) page--
                    ToastUtil.showToast(this@StoreHomeFragment.context, resources.getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // StoreHomeCallback forwards OkHttp's result to the presenter's onSuccess or onFailure.
        ApiClient
                .get(url, mapOf("store_id" to StoreManagerActivity.storeId), null, StoreHomeCallback(callback))
    }

    private fun buildUrl(filters: List<String> = emptyList()) {
        // Page 3 with sort 5 gives goodsListPagedUrl + "/3/5"; each filter adds one more path
        // segment.
        url = ApiUrls.goodsListPagedUrl + "/" + page + "/" + sort
        // No caller passes filters, so only the page and sort segments are ever added.
        for (filter in filters) {
            url += "/$filter"
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
