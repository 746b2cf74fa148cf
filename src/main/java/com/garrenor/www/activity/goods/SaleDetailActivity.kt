/*
 * Shows a sale activity's header (image, title and date range taken from the launching intent)
 * above a two-column grid of its goods, loaded page by page from the server. bindPresenter
 * requests the current page and hands the raw body, through OkHttpCallback, to the
 * ResponseCallback built by createPresenter. That callback parses the body into PagerSaleGoodsList
 * and, on the UI thread, replaces the list for page 1 or appends for later pages. Pull-to-refresh
 * resets page to 1, and scrolling to the end advances it while hasNextPage is true.
 */
package com.garrenor.www.activity.goods

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.adapter.SaleGoodsAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Goods
import kotlinx.android.synthetic.main.activity_sale_detail.*
import kotlinx.android.synthetic.main.header_sale.view.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SaleDetailActivity : BaseActivity() {

    private var activityId        = 0
    /**
     * Starts false, so scrolling to the end loads nothing until a first response has said another
     * page exists.
     */
    private var hasNextPage       = false

    private lateinit var adapter: SaleGoodsAdapter
    private lateinit var header: View

    private var imageUrl: String  = ""
    private var startDate: String = ""
    private var endDate: String   = ""
    private var title: String     = ""
    /**
     * One-based page number put into the request URL; it is changed before each request and read
     * again when the response arrives to choose between replace and append.
     */
    private var page: Int         = 1

    /**
     * The adapter holds this same list instance, so it is only mutated in place and the adapter
     * notified.
     */
    private var goods: MutableList<Goods> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_sale_detail
    }

    override fun initViews() {
        super.setLoginCheckEnabled(false)
        setNavTitle(getString(R.string.sale_title))

        findViewById<ImageButton>(R.id.nav_back_btn).setOnClickListener(this)

        // Falls back to 0 when the extra is absent.
        activityId = intent.getIntExtra("activity_id", 0)
        imageUrl = intent.getStringExtra("activity_img")
        title = intent.getStringExtra("activity_title")
        startDate = intent.getStringExtra("activity_start")
        endDate = intent.getStringExtra("activity_end")

        val layoutManager = GridLayoutManager(this, 2)
        // Lets the header row span both columns while each goods item takes one.
        layoutManager.spanSizeLookup = HeaderSpanLookup(layoutManager)

        sale_detail_rv.layoutManager = layoutManager

        // Inflated against the RecyclerView for its layout params but not attached; the adapter
        // places it itself.
        header = LayoutInflater.from(sale_detail_rv.context)
                .inflate(R.layout.header_sale, sale_detail_rv, false)

        ImageLoader.getInstance().displayImage(imageUrl, header.header_sale_iv, ImageLoader.getDefaultOptions())
        header.header_sale_title.text      = title
        // For example "start~end" from the two date extras joined by a tilde.
        header.header_sale_date.text       = "$startDate~$endDate"

        // A tapped item opens GoodsActivity with that item's goodsId.
        adapter = SaleGoodsAdapter(this, goods, header, {
            ActivityNavigator.startActivity(this, GoodsActivity::class.java, mapOf(Pair("goodsId", it.goodsId)))
        })
        sale_detail_rv.adapter = adapter

        sale_detail_swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Reset before the request so the response clears the old list instead of
                // appending to it.
                page = 1
                bindPresenter(createPresenter())
            }
        })

        sale_detail_rv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (hasNextPage) {
                    sale_detail_swipe.setRefreshing(true)
                    page++
                    bindPresenter(createPresenter())
                }
            }
        })
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, resultStr: String?) {
                // May be called off the main thread, so every view change here goes through
                // runOnUiThread.
                runOnUiThread { sale_detail_swipe.setRefreshing(false) }
                // OkHttpCallback always passes 0, so every response body reaches this branch.
                if (type == 0) {
                    // A body that is not this JSON shape, is empty or has no "data", throws here
                    // and shows the failure toast; the list is left unchanged.
                    try {
                        val data   = Gson().fromJson(resultStr, PagerSaleGoodsList::class.java)
                        requireNotNull(data.data)
                        // Set before the UI update so the next scroll sees whether more pages
                        // remain.
                        hasNextPage = data.hasNextPage

                        runOnUiThread {
                            // Page 1 means a fresh load or a refresh, so earlier items are dropped
                            // first.
                            if (page == 1) {
                                goods.clear()
                                adapter.notifyDataSetChanged()
                            }
                            if (!data.data.isEmpty()) {
                                goods.addAll(data.data)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        runOnUiThread {
                            ToastUtil.showToast(this@SaleDetailActivity, getString(R.string.get_info_failure))
                        }
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread {
                    // A next page that failed is asked for again on the next scroll.
                    if (page > 1) page--
                    sale_detail_swipe.setRefreshing(false)
                    ToastUtil.showToast(this@SaleDetailActivity, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        sale_detail_swipe.setRefreshing(true)
        // For activity 12 and page 3 the path ends in "/12/3".
        ApiClient.get("${ApiUrls.activityUrl}/$activityId/$page",
                null,
                null, SaleDetailActivity.OkHttpCallback(callback))
    }

    override fun onClick(view: View?) {
        when(view) {
            nav_back_btn -> finish()
        }
    }

    class OkHttpCallback(private val callback: ResponseCallback):Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            // Any HTTP response, error status included, goes to onSuccess; only parsing decides
            // whether it counts as data.
            callback.onSuccess(0, response?.body()?.string())
        }

    }

    // The header (position 0) spans the whole row
    class HeaderSpanLookup(private val layoutManager: GridLayoutManager):GridLayoutManager.SpanSizeLookup() {
        /**
         * With spanCount 2, position 0 gets 2 and every other position gets 1.
         */
        override fun getSpanSize(position: Int): Int =
                if (position == 0) layoutManager.spanCount else 1

    }

    /**
     * Gson fills both fields from the JSON keys "data" and "hasNextPage".
     */
    data class PagerSaleGoodsList(
            @SerializedName("data") val data: List<Goods>,
            @SerializedName("hasNextPage") val hasNextPage: Boolean
    )
}
