/*
 * Shows the goods browsing history as a paged list, with pull-to-refresh, loading of further pages
 * on scroll, and a clear-all button. Every load goes through bindPresenter. It requests the
 * current page through ApiClient.enableToken(), and GoodsRequestCallback passes the raw body to
 * the ResponseCallback from createPresenter, tagged with type 1. The shared page counter and
 * hasMore flag decide what is requested next: refresh and a successful clear reset page to 1,
 * scrolling increments it only while hasMore is true, and a failed load steps it back. Results are
 * parsed on the UI thread into goodsList, which the adapter shows directly.
 */
package com.garrenor.www.activity.user.attention

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.adapter.GoodsAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Goods
import com.garrenor.www.model.GoodsList
import com.garrenor.www.model.Status
import kotlinx.android.synthetic.main.activity_goods_view.*
import java.io.IOException

/**
 * ViewGoodsHistoryActivity
 * 查看商品浏览记录页面
 */
class ViewGoodsHistoryActivity : BaseActivity() {
    private lateinit var adapter: GoodsAdapter
    /**
     * Starts false, so scrolling loads nothing until a fetched page reports hasNextPage.
     */
    private var hasMore = false
    /**
     * This same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val goodsList = mutableListOf<Goods>()
    /**
     * The 1-based page sent as the "page" parameter; after a first load and two successful scroll
     * loads it is 3.
     */
    private var page = 1

    override fun getLayoutId() = R.layout.activity_goods_view

    override fun initViews() {
        setLoginCheckEnabled(true)
        setNavTitle(getString(R.string.personal_view_goods_title))
        nav_back_btn.setOnClickListener { finish() }
        adapter = GoodsAdapter(this, goodsList, 2) { startGoodsDetail(it.goodsId) }
        goods_view_rv.layoutManager = LinearLayoutManager(this)
        goods_view_rv.adapter = adapter
        //刷新
        goods_view_swipe.setOnRefreshListener {
            page = 1
            goods_view_swipe.isRefreshing = true
            // Resetting page to 1 first makes the success handler clear the list instead of
            // appending to it.
            bindPresenter(createPresenter())
        }
        //列表滚动事件
        goods_view_rv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (hasMore) {
                    goods_view_swipe.isRefreshing = true
                    // Incremented before the request; onFailure decrements it again if this load
                    // fails.
                    page++
                    bindPresenter(createPresenter())
                }
            }
        })
        //清空按钮
        nav_back_right.text = getString(R.string.clear_btn)
        nav_back_right.setOnClickListener {
            DialogHelper.createConfirmDialog(this, getString(R.string.clear_btn), {
                // The delete callback runs off the UI thread, so every branch posts back with
                // runOnUiThread before touching views or toasts.
                ApiClient.delete(ApiUrls.goodsHistoryUrl, null, null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        runOnUiThread {
                            ToastUtil.showToast(this@ViewGoodsHistoryActivity, getString(R.string.clear_fail))
                        }
                    }

                    override fun onResponse(call: Call?, response: Response?) {
                        // The body is read on the callback thread, before switching to the UI
                        // thread.
                        val resultJson = response?.body()?.string()
                        runOnUiThread {
                            try {
                                // An empty or malformed body makes parsing or the status read
                                // throw, which ends in the catch and its clear-failed toast.
                                val bean = Gson().fromJson(resultJson, Status::class.java)
                                if (bean.status == AppConfig.codeSuccess) {
                                    ToastUtil.showToast(this@ViewGoodsHistoryActivity, getString(R.string.clear_success))
                                    goods_view_swipe.isRefreshing = true
                                    page = 1
                                    // Reloads page 1 after a successful clear; the then-empty
                                    // result hides the clear button.
                                    bindPresenter(createPresenter())
                                } else {
                                    ToastUtil.showToast(this@ViewGoodsHistoryActivity, getString(R.string.clear_fail))
                                }
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@ViewGoodsHistoryActivity, getString(R.string.clear_fail))
                            }
                        }
                    }
                })
            }, {}).show()
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                runOnUiThread {
                    // The spinner is stopped before parsing, so it also stops when parsing throws.
                    goods_view_swipe.isRefreshing = false
                    try {
                        when (type) {
                            // GoodsRequestCallback only sends type 1; any other type is ignored.
                            1 -> {
                                //商品列表
                                val bean = Gson().fromJson<GoodsList>(body, (object : TypeToken<GoodsList>() {}).type)
                                hasMore = bean.hasNextPage
                                // Page 1 replaces the whole list; later pages are appended to it.
                                if (page == 1) goodsList.clear()
                                if (bean.data.isNotEmpty()) {
                                    goodsList.addAll(bean.data)
                                } else {
                                    // An empty page of results hides the clear button, whichever
                                    // page it was.
                                    nav_back_right.visibility = View.GONE
                                }
                                adapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        ToastUtil.showToast(this@ViewGoodsHistoryActivity, getString(R.string.get_info_failure))
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread {
                    goods_view_swipe.isRefreshing = false
                    // A next page that failed is asked for again on the next scroll.
                    if (page > 1) page--
                    ToastUtil.showToast(this@ViewGoodsHistoryActivity, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        //获取商品列表
        goods_view_swipe.isRefreshing = true
        ApiClient.enableToken().get(
                ApiUrls.goodsHistoryUrl,
                mapOf("page" to page),
                null,
                GoodsRequestCallback(callback)
        )
    }

    /**
     * Passes the body on for any HTTP response, so a non-success reply is parsed and fails into
     * the get-info toast rather than onFailure.
     */
    private class GoodsRequestCallback(val callback: ResponseCallback) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            callback.onSuccess(1, response?.body()?.string())
        }
    }

    private fun startGoodsDetail(goodsId: String) {
        startActivity(Intent(this, GoodsActivity::class.java).apply {
            putExtra("goodsId", goodsId)
        })
    }

    override fun onClick(v: View?) {
    }

}
