/*
 * Lists stores fetched page by page from the store-collect endpoint, with pull-to-refresh and
 * load-more on scroll, and opens StoreManagerActivity for a tapped store. Refresh resets page to 1
 * and load-more raises it; each then calls bindPresenter with a new callback from createPresenter.
 * bindPresenter sends the request through ApiClient, wrapped in StoreListCallback. The response
 * handler runs on the main thread, parses the body into the nested StoreList type, and clears or
 * extends storeList before notifying the adapter. page and hasNextPage are shared between the
 * scroll listener and the response handler.
 */
package com.garrenor.www.activity.user.attention

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.store.StoreManagerActivity
import com.garrenor.www.adapter.GoodsAdapter
import com.garrenor.www.adapter.StoreAdapter
import com.garrenor.www.ApiUrls
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Store
import java.io.IOException

class StoreAttentionActivity : BaseActivity() {
    /**
     * Starts false, so scrolling loads nothing more until a response reports another page.
     */
    private var hasNextPage = false
    /**
     * Read by bindPresenter for the request, and by the response handler to choose between
     * clearing and appending.
     */
    private var page = 1
    private var storeList: MutableList<Store> = mutableListOf()
    private lateinit var storeAdapter: StoreAdapter

    override fun getLayoutId() = R.layout.activity_store_attention

    override fun initViews() {
        // 设置导航栏标题
        setNavTitle(getString(R.string.personal_store_attention_title))
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { finish() }

        // 设置列表
        findViewById<RecyclerView>(AppResources.ViewId.store_attention_rv)
                .addItemDecoration(GoodsAdapter.GoodsItemDecoration(3))

        // storeId is turned into a string for the extras map handed to ActivityNavigator.
        storeAdapter = StoreAdapter(storeList) {
            ActivityNavigator.startActivity(
                    this@StoreAttentionActivity,
                    StoreManagerActivity::class.java,
                    mapOf("storeId" to it.storeId.toString())
            )
        }

        findViewById<RecyclerView>(AppResources.ViewId.store_attention_rv).apply {
            layoutManager = LinearLayoutManager(this@StoreAttentionActivity)
            adapter = storeAdapter
        }

        // 下拉刷新
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.store_attention_swipe).setOnRefreshListener {
            // With page at 1, the next successful response clears storeList before adding the new
            // rows.
            page = 1
            bindPresenter(createPresenter())
        }

        // 上拉加载
        findViewById<RecyclerView>(AppResources.ViewId.store_attention_rv).addOnScrollListener(object :
                EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (!hasNextPage) return
                findViewById<SwipeRefreshLayout>(AppResources.ViewId.store_attention_swipe).isRefreshing = true
                // Raised before the request, so once page 1 has loaded this asks for page 2.
                page++

                bindPresenter(createPresenter())
            }
        })
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                runOnUiThread {
                    findViewById<SwipeRefreshLayout>(AppResources.ViewId.store_attention_swipe).isRefreshing = false
                    try {
                        // A body that is not valid JSON for StoreList throws into the catch and
                        // shows the failure toast.
                        val storeListJson = Gson().fromJson(body, StoreList::class.java)
                        this@StoreAttentionActivity.hasNextPage = storeListJson.hasNextPage

                        // Page 1 drops the old rows, so a refresh replaces the list; later pages
                        // append.
                        if (page == 1) {
                            storeList.clear()
                            storeAdapter.notifyDataSetChanged()
                        }

                        if (storeListJson.data.isNotEmpty()) {
                            storeList.addAll(storeListJson.data)
                        }
                        storeAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        ToastUtil.showToast(this@StoreAttentionActivity, getString(R.string.get_info_failure))
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread {
                    findViewById<SwipeRefreshLayout>(AppResources.ViewId.store_attention_swipe).isRefreshing = false
                    ToastUtil.showToast(this@StoreAttentionActivity, getString(R.string.network_error))
                }
            }
        }
    }

    override fun onClick(view: View?) {}

    override fun bindPresenter(callback: ResponseCallback) {
        // Sends the current page as the "page" parameter; the reply comes back to callback through
        // StoreListCallback.
        ApiClient.get(
                ApiUrls.storeCollectUrl,
                mapOf("page" to page),
                null,
                StoreListCallback(callback)
        )
    }

    // 数据实体类
    data class StoreList(
            @SerializedName("data") val data: List<Store>,
            @SerializedName("hasNextPage") val hasNextPage: Boolean
    )
}
