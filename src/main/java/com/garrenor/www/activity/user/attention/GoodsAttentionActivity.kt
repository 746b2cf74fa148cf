/*
 * Lists goods fetched page by page from the goods-collect endpoint in a RecyclerView, with
 * pull-to-refresh and load-more on scroll, and opens GoodsActivity when a row is tapped. Both
 * gestures adjust the shared page counter, then call bindPresenter with a fresh callback from
 * createPresenter. bindPresenter sends the request through ApiClient, wrapped in
 * GoodsListCallback. The callback moves to the main thread, stops the spinner, parses the JSON
 * into GoodsList, and either replaces or extends goodsList before notifying the adapter.
 */
package com.garrenor.www.activity.user.attention

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.adapter.GoodsAdapter
import com.garrenor.www.ApiUrls
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Goods
import com.garrenor.www.model.GoodsList
import java.io.IOException

class GoodsAttentionActivity : BaseActivity() {
    /**
     * Page number sent with the next request; it is read again when the response arrives, to
     * choose between replacing and appending.
     */
    private var page = 1
    /**
     * Starts false, so load-more does nothing until a response reports that another page exists.
     */
    private var hasNextPage = false
    /**
     * Backing list shared with goodsAdapter; it is changed in place, so the adapter shows changes
     * only after notifyDataSetChanged.
     */
    private val goodsList: MutableList<Goods> = mutableListOf()
    private lateinit var goodsAdapter: GoodsAdapter

    override fun getLayoutId() = R.layout.activity_goods_attention

    override fun initViews() {
        super.setLoginCheckEnabled(true)

        // 设置导航栏标题
        setNavTitle(getString(R.string.personal_goods_attention_title))
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { finish() }

        // Row taps pass back the tapped Goods item, and its goodsId opens the detail screen.
        goodsAdapter = GoodsAdapter(this, goodsList, 2) {
            launchGoodsActivity(it.goodsId)
        }

        findViewById<RecyclerView>(AppResources.ViewId.goods_attention_rv).apply {
            layoutManager = LinearLayoutManager(this@GoodsAttentionActivity)
            adapter = goodsAdapter
        }

        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_attention_swipe).setOnRefreshListener {
            // Resetting to 1 makes the next successful response clear the list instead of
            // appending.
            page = 1
            findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_attention_swipe).isRefreshing = true
            bindPresenter(createPresenter())
        }

        findViewById<RecyclerView>(AppResources.ViewId.goods_attention_rv).addOnScrollListener(object :
                EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (!hasNextPage) return
                findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_attention_swipe).isRefreshing = true
                // Incremented before the request, so after page 2 has loaded this call asks for
                // page 3.
                page++

                bindPresenter(createPresenter())
            }
        })
    }

    private fun launchGoodsActivity(goodsId: String) {
        Intent(this@GoodsAttentionActivity, GoodsActivity::class.java)
            .apply {
                putExtra("goodsId", goodsId)
            }.run { startActivity(this) }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                // runOnUiThread moves the view and list updates onto the main thread.
                runOnUiThread {
                    findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_attention_swipe).isRefreshing = false

                    try {
                        // Only tag 1 is handled, which is the tag GoodsListCallback always sends.
                        if (type == 1) {
                            // A body that is not valid JSON for GoodsList throws, and the toast in
                            // the catch block reports it.
                            val goodsListJson =
                                    Gson().fromJson<GoodsList>(body, object : TypeToken<GoodsList>() {}.type)

                            hasNextPage = goodsListJson.hasNextPage
                            // Page 1 replaces the whole list; later pages are appended to it.
                            goodsList.run {
                                if (page == 1) clear()
                                if (goodsListJson.data.isNotEmpty())
                                    addAll(goodsListJson.data)
                            }
                            goodsAdapter.notifyDataSetChanged()
                        }
                    } catch (exception: Exception) {
                        ToastUtil.showToast(this@GoodsAttentionActivity, getString(R.string.get_info_failure))
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread {
                    findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_attention_swipe).isRefreshing = false
                    // A next page that failed is asked for again on the next scroll.
                    if (page > 1) page--
                    ToastUtil.showToast(this@GoodsAttentionActivity, getString(R.string.network_error))
                }
            }
        }
    }

    override fun onClick(view: View?) {}

    override fun bindPresenter(callback: ResponseCallback) {
        // Shows the spinner for each request, whatever triggered it.
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_attention_swipe).isRefreshing = true
        // Sends the current value of page as the "page" parameter, so callers must set page before
        // calling.
        ApiClient.get(
                ApiUrls.goodsCollectUrl,
                mapOf("page" to page),
                null,
                GoodsListCallback(callback)
        )
    }
}
