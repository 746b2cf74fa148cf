/*
 * Shows a paged list of sales in a RecyclerView. Pull-to-refresh reloads page 1, and scrolling to
 * the end loads the next page while the last response reported one. bindPresenter first replays
 * the cached body for page 1 through the callback. It then requests the current page through
 * ApiClient, and SaleFragmentCallback routes that body to onSuccess with type 0. The loads share
 * page, hasNextPage and App.activitySales, which is the list the adapter shows. The nav bar
 * buttons open search, a language popup or a module-switch dialog, and a load starts each time the
 * fragment becomes visible.
 */
package com.garrenor.www.activity.car

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.goods.SaleDetailActivity
import com.garrenor.www.activity.goods.SearchActivity
import com.garrenor.www.adapter.SaleAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.ActivitySale
import java.io.IOException

class SaleFragment : BaseFragment() {
    /**
     * Page number, starting at 1, that is appended to the request URL. Refresh resets it to 1,
     * load-more raises it, and a failed request lowers it again.
     */
    private var page = 1
    /**
     * Taken from the last parsed response and read by onLoadMore on the UI thread. It is false
     * until a response is parsed, so scrolling loads nothing before then.
     */
    private var hasNextPage: Boolean = false
    private lateinit var adapter: SaleAdapter
    /**
     * Gson shape of one page response: the items under "data" and the "hasNextPage" flag.
     */
    data class PagerSaleList(
            @com.google.gson.annotations.SerializedName("data")
            val data: List<ActivitySale>,
            @com.google.gson.annotations.SerializedName("hasNextPage")
            val hasNextPage: Boolean
    )


    /**
     * Compares the clicked view with views looked up by id from rootView. The first branch that
     * matches runs, and a view with no branch does nothing.
     */
    override fun onClick(view: View) {
        when (view) {
            rootView?.findViewById<ImageView>(R.id.nav_default_left_icon) -> {}
            rootView?.findViewById<FrameLayout>(R.id.nav_default_search) -> ActivityNavigator.startActivity(this.activity, SearchActivity::class.java)
            rootView?.findViewById<TextView>(R.id.nav_default_right_tv) -> {
                // Actions are added in the order that the positions in the listener below follow:
                // 0 passes an empty code, 1 passes "tw" and 2 passes "en".
                val popup = com.vondear.rxtools.view.popupwindows.RxPopupSingleView(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.view_language_popup)
                popup.addAction(com.vondear.rxtools.model.ActionItem(getString(R.string.language_zh)))
                popup.addAction(com.vondear.rxtools.model.ActionItem(getString(R.string.language_hk)))
                popup.addAction(com.vondear.rxtools.model.ActionItem(getString(R.string.language_en)))
                popup.setItemOnClickListener(object : com.vondear.rxtools.view.popupwindows.RxPopupSingleView.OnItemOnClickListener {
                    override fun onItemClick(item: com.vondear.rxtools.model.ActionItem, position: Int) {
                        when (position) {
                            0 -> {
                                LocaleHelper.switchLanguage(activity, "")
                            }
                            1 -> {
                                LocaleHelper.switchLanguage(activity, "tw")
                            }
                            2 -> {
                                LocaleHelper.switchLanguage(activity, "en")
                            }
                            else -> {
                            }
                        }
                    }
                })
                popup.show(rootView?.findViewById<ImageView>(R.id.nav_default_right_icon), 40)
            }
            rootView?.findViewById<TextView>(R.id.nav_default_left_icon2) -> {
                // The message is chosen by the current module type, "zh" or anything else, before
                // the dialog is shown.
                val modeTips: String = if (LocaleHelper.getModuleType() == "zh") {
                    resources.getString(R.string.tips_language_hk)
                } else {
                    resources.getString(R.string.tips_language_zh)
                }
                // The module type is checked again when the dialog is confirmed, so true is passed
                // exactly when the type is "zh" at that moment.
                DialogHelper.createConfirmDialog(context, modeTips, {
                    if (LocaleHelper.getModuleType() == "zh") {
                        LocaleHelper.switchModule(_mActivity, true)
                    } else {
                        LocaleHelper.switchModule(_mActivity, false)
                    }
                }, {}).show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sale
    }

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.nav_default_left_icon).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.nav_default_right_icon).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.nav_default_search).setOnClickListener(this)
        view.findViewById<TextView>(R.id.nav_default_left_icon2).setOnClickListener(this)
        view.findViewById<TextView>(R.id.nav_default_right_tv).setOnClickListener(this)
        // Layout manager, spacing decoration, adapter and scroll listener are all set on the same
        // RecyclerView, found by id each time.
        view.findViewById<RecyclerView>(R.id.sale_rv).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.sale_rv).addItemDecoration(SaleAdapter.SpaceItemDecoration(22))
        // App.activitySales is the list handed to the adapter, so the loads below change the shown
        // rows through it.
        adapter = SaleAdapter(
                App.activitySales
        ) { actSale ->
            val intent = Intent(activity, SaleDetailActivity::class.java)
            intent.putExtra("activity_id", actSale.actId)
            intent.putExtra("activity_img", actSale.activityThumb)
            intent.putExtra("activity_title", actSale.actName)
            intent.putExtra("activity_start", actSale.startTime)
            intent.putExtra("activity_end", actSale.endTime)
            startActivity(intent)
        }
        view.findViewById<RecyclerView>(R.id.sale_rv).setAdapter(this.adapter)
        view.findViewById<SwipeRefreshLayout>(R.id.sale_swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // With page back at 1, bindPresenter replays the cached body first, and onSuccess
                // clears the list before adding the new rows.
                page = 1
                bindPresenter(createPresenter())
            }
        })
        view.findViewById<RecyclerView>(R.id.sale_rv).addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                // When the last response said there is no next page, nothing happens and page
                // stays the same.
                if (hasNextPage) {
                    // The spinner is turned on before the request, and onSuccess or onFailure
                    // turns it off again.
                    this@SaleFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.sale_swipe).isRefreshing = true
                    page += 1
                    bindPresenter(createPresenter())
                }
            }
        })
    }


    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            /**
             * Only type 0 is handled, and any other type only stops the spinner.
             */
            override fun onSuccess(type: Any, response: String?) {
                // onSuccess runs both synchronously from bindPresenter with the cached body and
                // from the network callback, so all view and list work is posted to the UI thread,
                // unless the fragment has already left its activity.
                activity?.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(R.id.sale_swipe)?.isRefreshing = false
                }
                when (type) {
                    0 -> {
                        //成功
                        App.aCache.put("saleList", response)
                        try {
                            // Parsing runs on the calling thread, and only the list and adapter
                            // updates are posted.
                            val saleList = com.google.gson.Gson().fromJson(response, PagerSaleList::class.java)
                            // An empty body (null) or one without "data" fails here, inside the try.
                            requireNotNull(saleList.data)
                            activity?.runOnUiThread {
                                // Updated together with the list on the UI thread, so onLoadMore
                                // sees a value that matches the shown rows.
                                hasNextPage = saleList.hasNextPage
                                // Clearing on page 1 keeps the cached replay and the network page
                                // 1 from stacking. For example, 10 cached rows plus 10 fetched
                                // rows give 10 shown rows, not 20.
                                if (page == 1) {
                                    App.activitySales.clear()
                                    adapter.notifyDataSetChanged()
                                }
                                // For later pages the rows are appended, so page 2's items follow
                                // page 1's.
                                if (!saleList.data.isEmpty()) {
                                    App.activitySales.addAll(saleList.data)
                                }
                                adapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                            activity?.runOnUiThread {
                                DebugLog.log(TAG, "" + e.message)
                                ToastUtil.showToast(context, getString(R.string.get_info_failure))
                            }
                        }
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                // Posted to the UI thread so that page changes in the same order as the updates in
                // onSuccess.
                activity?.runOnUiThread {
                    // A next page that failed is asked for again on the next scroll.
                    if (page > 1) page -= 1
                    view!!.findViewById<SwipeRefreshLayout>(R.id.sale_swipe).isRefreshing = false
                    ToastUtil.showToast(context, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // Spinner on for both the cached replay and the request. The safe call does nothing if the
        // view is not created yet.
        rootView?.findViewById<SwipeRefreshLayout>(R.id.sale_swipe)?.isRefreshing = true
        // show the cached list first, then request the current page
        val list: String? = App.aCache.getAsString("saleList")
        // The cached body goes through the same type 0 path before the first page's request. With
        // no cached entry, only the network result is shown.
        if (list != null && page == 1) {
            callback.onSuccess(0, list)
        }
        // Request URL is activitiesUrl, a slash, then the page, so page 3 asks for activitiesUrl +
        // "/3".
        ApiClient.get(ApiUrls.activitiesUrl + "/" + page, null, null, SaleFragmentCallback(
                callback
        ))
    }


    /**
     * Page is not reset here. After load-more, becoming visible again requests the last page
     * reached and appends its rows.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            bindPresenter(createPresenter())
        }
    }

    /**
     * This activity and every activity ActivityNavigator tracks are finished, then HomeActivity is
     * started with currentTab set to 1 first.
     */
    override fun onBackPressed(): Boolean {
        HomeActivity.currentTab = 1
        activity.finish()
        ActivityNavigator.getInstance().finishAll()
        ActivityNavigator.startActivity(activity, HomeActivity::class.java)
        // Returns whatever the base class returns, after the activities are finished and
        // HomeActivity is started.
        return super.onBackPressed()
    }


}
