/*
 * Shows a paged, sortable goods list, optionally scoped to one store whose header, profile dialog
 * and collect toggle are shown only when a nonzero storeId extra arrives. Sort tabs, the
 * price-filter result and the load-more listener each change page, sortValue or filters. They then
 * call buildRequestUrl before bindPresenter, which sends the goods GET and, for a store, a store
 * GET. Both replies reach the ResponseCallback from createPresenter, tagged 1 for goods and 2 for
 * store, and it parses them on the UI thread. Goods go into the shared App.moreGoods list that
 * every GoodsAdapter instance here wraps, so notifyDataSetChanged is what redraws them.
 */
package com.garrenor.www.activity.goods

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.ServiceActivity
import com.garrenor.www.activity.store.StoreManagerActivity
import com.garrenor.www.adapter.GoodsAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.GoodsList
import com.vondear.rxtools.view.dialog.RxDialogSure
import java.io.IOException

/**
 * 商品列表页
 */
class GoodsListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_list
    }

    /**
     * Layout constants stored in App.aCache under "search_list" and passed to setViewMode; any
     * cached value other than block is read as list.
     */
    private class ViewType {
        companion object {
            const val list = 1
            const val block = 2
        }
    }

    private var viewMode = ViewType.list
    /**
     * Keys map to the sort codes written into the request path, so "comprehensive" gives segment 1
     * and "upToDown" gives 4.
     */
    private val sortOptions = mapOf("comprehensive" to 1, "sale" to 2, "downToUp" to 3, "upToDown" to 4, "recommend" to 5)
    /**
     * Chooses the direction of the next price-tab click, not the current one; onClick flips it
     * after each price click, and other tabs leave it unchanged.
     */
    private var priceAscending = true // 价格升序
    /**
     * Nullable because it is a map lookup, and it is concatenated into the URL as is.
     */
    private var sortValue: Int? = sortOptions["comprehensive"] // 排序
    /**
     * Zero means no store: the header stays hidden and bindPresenter skips the store request.
     */
    private var storeId: Int = 0 // 门店
    private var keyword = ""
    private var cateId = 0
    private var minPrice = "0"
    private var maxPrice = "0"
    /**
     * Store collect state, first set from the store response (type 2) and then flipped by each tap
     * on the collect label.
     */
    private var isLike = false

    /**
     * Recreated by each setViewMode call, but every instance is built over App.moreGoods, so
     * switching layouts keeps the loaded items.
     */
    private lateinit var goodsListAdapter: GoodsAdapter

    /**
     * One-based page index written into the URL; reload and a filter result reset it to 1, and
     * load-more increments it.
     */
    private var page = 1
    /**
     * Starts false, so scrolling to the bottom loads nothing until a goods response reports a next
     * page.
     */
    private var hasNextPage = false
    private var requestUrl = ""
    /**
     * Extra path segments after page and sort; only onActivityResult sets them, so sort changes,
     * reloads and load-more keep the last filter.
     */
    private var filters = emptyList<String>()

    override fun initViews() {
        super.setLoginCheckEnabled(false)
        hideKeyboardOnTouch()
        KeyboardHelper.init(this)

        // The store header starts hidden and is shown only below, once a nonzero storeId has been
        // parsed.
        findViewById<FrameLayout>(AppResources.ViewId.nav_store_header_layout).visibility = View.GONE
        // 门店信息
        val extras = this.intent.extras
        val strStoreId = extras.getString("storeId")
        if (strStoreId != null) {
            // The extra arrives as a String and is parsed here; a non-numeric value makes toInt
            // throw.
            storeId = strStoreId.toInt()

            if (storeId != 0) {
                findViewById<FrameLayout>(AppResources.ViewId.nav_store_header_layout).visibility = View.VISIBLE

                // 跳转客服
                findViewById<ImageView>(AppResources.ViewId.nav_store_header_service_iv).setOnClickListener {
                    // Contacting the store's service needs a login; without one only a toast is
                    // shown.
                    if (!LoginChecker.checkLogin(this)) {
                        ToastUtil.showToast(this, getString(R.string.no_loging))
                        return@setOnClickListener
                    }

                    ActivityNavigator.startActivity(this, ServiceActivity::class.java, mapOf("storeId" to storeId.toString()))
                }

                // 收藏/取消收藏店铺
                findViewById<TextView>(AppResources.ViewId.nav_store_header_like_tv).setOnClickListener {
                    // The label changes before the request is sent, using the state it is about to
                    // have, without waiting for the server.
                    this.setLikeText(!this.isLike)

                    val dataMap = mapOf("store_id" to storeId)
                    val callback = object: Callback {
                        override fun onFailure(call: Call?, e: IOException?) {
                            this@GoodsListActivity.runOnUiThread {
                                ToastUtil.showToast(this@GoodsListActivity, this@GoodsListActivity.getString(R.string.network_error))
                            }
                        }

                        override fun onResponse(call: Call?, response: Response?) {

                        }
                    }
                    // isLike still holds the state before the tap here: a collected store is sent
                    // DELETE and an uncollected one POST, both with the same store_id body.
                    if (this.isLike) {
                        ApiClient.enableToken().delete(ApiUrls.storeCollectUrl, dataMap, null, callback)
                    } else {
                        ApiClient.enableToken().post(ApiUrls.storeCollectUrl, dataMap, null, callback)
                    }
                    // The flag is flipped last, after the request has been chosen, so the next tap
                    // sends the opposite method.
                    this.isLike = !this.isLike
                }

                // 店铺简介
                findViewById<LinearLayout>(AppResources.ViewId.nav_store_header_name_layout).setOnClickListener {
                    val storeDialog = RxDialogSure(this)
                    storeDialog.setContentView(R.layout.dialog_store_info)

                    // The dialog covers 85% of the screen width and the full height, placed on the
                    // right; on a 1080-pixel-wide screen the width is 918.
                    storeDialog.window.attributes.width = (this.resources.displayMetrics.widthPixels * 0.85).toInt()
                    storeDialog.window.attributes.height = (this.resources.displayMetrics.heightPixels * 1.0).toInt()
                    storeDialog.window.attributes.gravity = Gravity.RIGHT

                    // The profile is fetched each time the header is tapped; the dialog is shown
                    // at once and its fields are filled when this reply arrives.
                    ApiClient.get(ApiUrls.storeAboutUrl + "/" + storeId, null, null, object : Callback {
                        override fun onFailure(call: Call?, e: IOException?) {

                        }

                        override fun onResponse(call: Call?, response: Response?) {
                            val result = response?.body()?.string()
                            this@GoodsListActivity.runOnUiThread {
                                // An empty or malformed body (Gson then returns null or throws)
                                // ends here as a toast.
                                try {
                                    val storeAbout = Gson().fromJson<StoreManagerActivity.StoreAbout>(result, StoreManagerActivity.StoreAbout::class.java)
                                    storeDialog.findViewById<TextView>(AppResources.ViewId.store_info_name_tv).text = storeAbout.storeName
                                    storeDialog.findViewById<TextView>(AppResources.ViewId.store_info_address_tv).text = storeAbout.address
                                    storeDialog.findViewById<TextView>(AppResources.ViewId.store_info_mobile_tv).text = storeAbout.mobile
                                    storeDialog.findViewById<TextView>(AppResources.ViewId.store_info_email_tv).text = storeAbout.email

                                    // 店铺logo
                                    ImageLoader.getInstance().displayImage(storeAbout.logo, storeDialog.findViewById<ImageView>(AppResources.ViewId.store_info_logo_iv), ImageLoader.getDefaultOptions())
                                } catch (e: Exception) {
                                    ToastUtil.showToast(this@GoodsListActivity, this@GoodsListActivity.getString(R.string.get_info_failure))
                                }
                            }
                        }
                    })

                    // Called right after the request is sent, so the dialog appears before its
                    // text is filled.
                    storeDialog.show()
                }
            }
        }

        // Keyword and category come from optional string extras; when absent they keep their
        // defaults of an empty string and 0, and both are sent as query parameters by
        // bindPresenter.
        val strKeyword = this.intent.extras.getString("keyword")
        if (strKeyword != null) {
            keyword = strKeyword
        }

        val strCateId = this.intent.extras.getString("cate_id")
        if (strCateId != null) {
            cateId = strCateId.toInt()
        }

        this.resetFilterColors()
        // Gives requestUrl its first value, page 1 with the comprehensive sort, before any request
        // can be sent.
        this.buildRequestUrl()

        findViewById<TextView>(AppResources.ViewId.nav_default_right_tv).visibility = View.GONE
        findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon).visibility = View.VISIBLE

        // 事件绑定
        findViewById<ImageView>(AppResources.ViewId.nav_default_left_icon).setOnClickListener(this)
        findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon).setOnClickListener(this)
        findViewById<FrameLayout>(AppResources.ViewId.nav_default_search).setOnClickListener(this)
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_comprehensive).setOnClickListener(this)
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_sale).setOnClickListener(this)
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_price).setOnClickListener(this)
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_recommend).setOnClickListener(this)
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_select).setOnClickListener(this)

        // 搜索框关键词
        findViewById<TextView>(AppResources.ViewId.nav_default_search_text).text = keyword

        // 过滤条件样式
        findViewById<ImageView>(AppResources.ViewId.nav_default_left_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_nav_back)
        // Highlights the comprehensive tab to match the default sortValue.
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_comprehensive).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text_press))

        // 布局调整
        viewMode = if (App.aCache.getAsObject("search_list") == ViewType.block) ViewType.block else ViewType.list

        // Added once here rather than in setViewMode, so layout switches do not stack another
        // decoration each time.
        findViewById<RecyclerView>(AppResources.ViewId.goods_list_rv).addItemDecoration(GoodsAdapter.GoodsItemDecoration(3))
        setViewMode(viewMode)

        // 刷新
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_list_swipe).setOnRefreshListener {
            // A pull to refresh restarts from page 1 with the current sort and filters.
            this@GoodsListActivity.reload()
        }

        // 监听是否滑动至底部
        findViewById<RecyclerView>(AppResources.ViewId.goods_list_rv).addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()

                // Load-more fires only when the last goods response set hasNextPage; each call
                // moves one page forward.
                if (this@GoodsListActivity.hasNextPage) {
                    findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_list_swipe).isRefreshing = true

                    // The page is advanced before the request; bindPresenter moves it back if the
                    // goods request fails.
                    this@GoodsListActivity.page = this@GoodsListActivity.page + 1
                    this@GoodsListActivity.buildRequestUrl()

                    // 解析接口数据
                    this@GoodsListActivity.bindPresenter(this@GoodsListActivity.createPresenter())
                }
            }
        })
    }

    /**
     * Builds the handler that turns both requests' replies into UI updates; type 1 is a goods page
     * and type 2 is store data, and any parse or view error inside ends as the get-info-failure
     * toast.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                this@GoodsListActivity.runOnUiThread {
                    try {
                        // 关闭刷新动画
                        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_list_swipe).isRefreshing = false

                        // These type codes are the first argument that bindPresenter passes to
                        // onSuccess for its two requests.
                        if (type == 1) {
                            val goodsList = Gson().fromJson<GoodsList>(body, object : TypeToken<GoodsList>() {}.type)

                            // 分页状态
                            this@GoodsListActivity.hasNextPage = goodsList.hasNextPage

                            // The page is read when the response arrives, not when the request was
                            // sent. Page 1 clears App.moreGoods, the list the adapter holds, before
                            // the new items are added.
                            if (this@GoodsListActivity.page == 1) {
                                // 初始化
                                App.moreGoods.clear()
                                // Redraws the now-empty list before new items arrive, so a page-1
                                // reply with no data leaves the list blank.
                                this@GoodsListActivity.goodsListAdapter.notifyDataSetChanged()

                                // 品牌分类
                                if (App.brands.isEmpty()) {
                                    // Brands are taken from a page-1 reply only while App.brands
                                    // is empty; onDestroy empties it again.
                                    App.brands = goodsList.brand
                                }
                            }

                            // 商品列表
                            if (!goodsList.data.isEmpty()) {
                                // Later pages append, so page 3 after pages 1 and 2 holds all
                                // three pages' items in order.
                                App.moreGoods.addAll(goodsList.data)
                            }
                            this@GoodsListActivity.goodsListAdapter.notifyDataSetChanged()

                        } else if (type == 2) {
                            // A missing data field fails the non-null assertion, and the catch
                            // below turns that into the failure toast.
                            val store = Gson().fromJson<StoreManagerActivity.StoreData>(body, StoreManagerActivity.StoreData::class.java).data!!
                            DebugLog.log(this@GoodsListActivity.TAG, "" + store)

                            // 门店名称
                            findViewById<TextView>(AppResources.ViewId.nav_store_header_name_tv).text = if (store.storeName.isNullOrEmpty()) "" else store.storeName
                            // 门店副名称
                            findViewById<TextView>(AppResources.ViewId.nav_store_header_subname_tv).text = if (store.suffix.isNullOrEmpty()) "" else store.suffix

                            // Syncs the collect flag with the server so the next tap on the label
                            // sends the right method.
                            this@GoodsListActivity.isLike = store.isLike
                            findViewById<TextView>(AppResources.ViewId.nav_store_header_like_tv).text = if (store.isLike) this@GoodsListActivity.getString(R.string.store_liked) else this@GoodsListActivity.getString(R.string.store_like)

                            // 店铺logo
                            ImageLoader.getInstance().displayImage(store.logo, findViewById<ImageView>(AppResources.ViewId.nav_store_header_logo_iv), ImageLoader.getDefaultOptions())
                        }
                    } catch (e: Exception) {
                        ToastUtil.showToast(this@GoodsListActivity, this@GoodsListActivity.getString(R.string.get_info_failure))
                    }

                }
            }

            /**
             * Stops the spinner and shows the network-error toast; either request failing ends
             * here.
             */
            override fun onFailure(e: IOException?) {
                this@GoodsListActivity.runOnUiThread {
                    // 关闭刷新动画
                    findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_list_swipe).isRefreshing = false

                    ToastUtil.showToast(this@GoodsListActivity, this@GoodsListActivity.getString(R.string.network_error))
                }
            }
        }
    }

    /**
     * Sends the goods request with the current requestUrl, so buildRequestUrl must run first. It
     * also resends the store request whenever storeId is nonzero, which includes each load-more.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        // 开始刷新动画
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_list_swipe).isRefreshing = true

        // Page, sort and filters travel in the path, while keyword, cate_id and store_id go as
        // parameters.
        ApiClient.get(requestUrl, mapOf("keyword" to keyword, "cate_id" to cateId, "store_id" to storeId), null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                // A next page that failed is asked for again on the next scroll.
                if (page > 1) page -= 1
                callback.onFailure(e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                // The body is read on the network callback and handed over as a String; a missing
                // response passes null, which the parse turns into an error toast.
                callback.onSuccess(1, response?.body()?.string())
            }
        })

        // 门店数据
        if (storeId != 0) {
            // The header data is fetched separately and arrives as type 2, in any order relative
            // to the goods reply.
            ApiClient.get(ApiUrls.storeUrl + "/" + storeId, null, null, object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.onFailure(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    callback.onSuccess(2, response?.body()?.string())
                }
            })
        }
    }

    /**
     * Views are matched by comparing the clicked view with freshly looked-up instances, one branch
     * per control.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<ImageView>(AppResources.ViewId.nav_default_left_icon)) {
            // 返回
            ActivityNavigator.getInstance().finish(this)

        } else if (view == findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon)) {
            // 布局切换
            val type = if (App.aCache.getAsObject("search_list") == ViewType.block) ViewType.block else ViewType.list
            // The current mode is read from the cache, not from viewMode, and the opposite mode is
            // saved before it is applied, so the choice persists for later screens.
            if (type == ViewType.list) {
                App.aCache.put("search_list", ViewType.block)
                this.setViewMode(ViewType.block)
            } else {
                App.aCache.put("search_list", ViewType.list)
                this.setViewMode(ViewType.list)
            }

        } else if (view == findViewById<FrameLayout>(AppResources.ViewId.nav_default_search)) {
            // 搜索
            val params = mutableMapOf("keyword" to keyword)
            // The store scope is kept for the search screen only when there is one, again as a
            // String like the extra this screen reads.
            if (storeId != 0) {
                params["storeId"] = storeId.toString()
            }

            ActivityNavigator.startActivity(this, SearchActivity::class.java, params.toMap())

        } else if (view == findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_comprehensive)) {
            // Each sort tab sets its code, clears all tab highlights, starts a page-1 reload and
            // then highlights itself.
            this.sortValue = sortOptions["comprehensive"]
            this.resetFilterColors()
            this.reload()
            findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_comprehensive).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text_press))

        } else if (view == findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_sale)) {
            this.sortValue = sortOptions["sale"]
            this.resetFilterColors()
            this.reload()
            findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_sale).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text_press))

        } else if (view == findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_price)) {
            this.resetFilterColors()
            // Alternates between the two price codes: the first click sends 3 with the up arrow
            // lit, the next sends 4 with the down arrow, then 3 again.
            if (this.priceAscending) {
                // 升序
                this.sortValue = sortOptions["downToUp"]
                findViewById<ImageView>(AppResources.ViewId.nav_search_item_condition_price_up_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_triangle_up_press)
            } else {
                // 降序
                this.sortValue = sortOptions["upToDown"]
                findViewById<ImageView>(AppResources.ViewId.nav_search_item_condition_price_down_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_triangle_down_press)
            }
            findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_price).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text_press))
            this.priceAscending = !this.priceAscending
            this.reload()

        } else if (view == findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_recommend)) {
            this.sortValue = sortOptions["recommend"]
            this.resetFilterColors()
            this.reload()
            findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_recommend).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text_press))

        } else if (view == findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_select)) {
            // The selector receives the current price range so it can show it.
            val intent = Intent(this, GoodsSelectorDialog::class.java)

            // 将当前价格区间传递到筛选界面
            val bundle = Bundle()
            bundle.putString("minPrice", this.minPrice)
            bundle.putString("maxPrice", this.maxPrice)

            intent.putExtras(bundle)
            // The same code is later compared against the result code, not the request code, so
            // the selector must finish with result code 1000 for its filter to apply.
            startActivityForResult(intent, GoodsListActivity.getRequestCode())

        }
    }

    /**
     * 请求结果回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked; any returning activity that uses result code 1000 and a data
        // intent is treated as the filter result.
        if (resultCode == GoodsListActivity.getRequestCode() && data != null) {
            // The price range is kept so the next selector launch starts from it.
            this.minPrice = data.getStringExtra("minPrice")
            this.maxPrice = data.getStringExtra("maxPrice")
            this.page = 1

            // The filter segments, in the order brands, minPrice, maxPrice, e.g. ".../1/1/3/10/50",
            // are kept for reload() and load-more too.
            this.filters = listOf(data.getStringExtra("brands"), data.getStringExtra("minPrice"), data.getStringExtra("maxPrice"))
            // Rebuilds the path with page 1 and the new segments and requests it directly, without
            // resetting tab highlights.
            this.buildRequestUrl()

            // 解析接口数据
            this.bindPresenter(this.createPresenter())
        }
    }

    /**
     * 切换显示模式
     * @param viewMode
     */
    private fun setViewMode(viewMode: Int) {
        // Block mode uses one column via LinearLayoutManager with adapter type 2; list mode uses a
        // two-column grid with adapter type 1.
        if (viewMode == ViewType.block) {
            findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_block_btn)
            // The adapter is given App.moreGoods itself, so clearing or adding to that list and
            // then calling notifyDataSetChanged is how results reach the screen.
            goodsListAdapter = GoodsAdapter(this, App.moreGoods, 2, { goods ->
                this@GoodsListActivity.openGoodsDetail(goods.goodsId)
            })
            findViewById<RecyclerView>(AppResources.ViewId.goods_list_rv).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(AppResources.ViewId.goods_list_rv).adapter = goodsListAdapter

        } else {
            findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_list_btn)
            goodsListAdapter = GoodsAdapter(this, App.moreGoods, 1, { goods ->
                this@GoodsListActivity.openGoodsDetail(goods.goodsId)
            })
            findViewById<RecyclerView>(AppResources.ViewId.goods_list_rv).layoutManager = GridLayoutManager(this, 2)
            findViewById<RecyclerView>(AppResources.ViewId.goods_list_rv).adapter = goodsListAdapter
        }
    }

    /**
     * 打开商品详情
     */
    private fun openGoodsDetail(goodsId: String) {
        // Opens the detail screen with the tapped item's goodsId as a String extra.
        val intent = Intent(this, GoodsActivity::class.java)
        intent.putExtra("goodsId", goodsId)
        startActivity(intent)
    }

    /**
     * 重置排序条件的文字颜色和图标
     */
    private fun resetFilterColors() {
        // Sets every tab to the normal text color and all three icons to their unpressed images,
        // so only the caller's later highlight remains.
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_comprehensive).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text))
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_sale).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text))
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_price).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text))
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_recommend).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text))
        findViewById<TextView>(AppResources.ViewId.nav_search_item_condition_select).setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text))
        findViewById<ImageView>(AppResources.ViewId.nav_search_item_condition_price_up_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_triangle_up)
        findViewById<ImageView>(AppResources.ViewId.nav_search_item_condition_price_down_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_triangle_down)
        findViewById<ImageView>(AppResources.ViewId.nav_search_item_condition_select_icon).background = ContextCompat.getDrawable(this, R.mipmap.icon_goods_list_filter)
    }

    /**
     * 重新加载数据
     */
    private fun reload() {
        // Shows the spinner, returns to page 1 and rebuilds the path; the page-1 reply then clears
        // the shown items.
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_list_swipe).isRefreshing = true
        this.page = 1
        this.buildRequestUrl()

        // 解析接口数据
        this.bindPresenter(this.createPresenter())
    }

    /**
     * 按页码、排序和筛选条件拼接请求地址
     */
    private fun buildRequestUrl(brands: List<String> = filters) {
        // Path is base/page/sort followed by each filter segment; page 2 with sort 4 and no
        // filters gives base/2/4.
        this.requestUrl = ApiUrls.goodsListPagedUrl + "/" + this.page + "/" + this.sortValue
        // With no argument the stored filters are used, so every path rebuild keeps the last
        // filter result.
        for (brand in brands) {
            this.requestUrl += "/" + brand
        }
    }

    /**
     * 更新店铺收藏按钮文字
     * @param isLike 收藏状态
     */
    private fun setLikeText(isLike: Boolean) {
        // Chooses the label from the given state and does not change isLike itself.
        findViewById<TextView>(AppResources.ViewId.nav_store_header_like_tv).text = if (isLike) this@GoodsListActivity.getString(R.string.store_liked) else this@GoodsListActivity.getString(R.string.store_like)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Emptying the shared brand list lets the next instance's page-1 reply store its own
        // brands.
        App.brands = listOf()
    }

    companion object {
        /**
         * Supplies 1000 both as the request code for the selector and as the result code
         * onActivityResult accepts.
         */
        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        private var REQUEST_CODE = 1000
    }
}
