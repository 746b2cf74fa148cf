/*
 * Shows a two-column category screen: a left column of category buttons built from a JSON category
 * list, and a right RecyclerView listing the children of the selected category. bindPresenter
 * feeds CateResultHandler first with any cached list string and then with the network response, so
 * the left column can be built twice, each build clearing the old buttons. Clicking a button marks
 * it as the only pressed one and fills the right list from cateChildMap, fetching and storing the
 * children when the map has no entry. Navigation bar clicks go to onClick, which opens search, a
 * language popup or a module-switch confirmation.
 */
package com.garrenor.www.activity.car

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppResources
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.goods.SearchActivity
import com.garrenor.www.adapter.CateRightAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Cate
import com.garrenor.www.model.CateChild
import com.garrenor.www.widget.CateBtn
import java.io.IOException

class CateFragment : BaseFragment() {
    /**
     * Entries are added only after a child list fetches and parses, so a catId without one is
     * fetched again on each click until a fetch succeeds.
     */
    private val cateChildMap = mutableMapOf<Int, List<CateChild>>()
    private val cateChildren = mutableListOf<CateChild>()

    override fun initView(view: View) {
        view.findViewById<ImageView>(AppResources.ViewId.nav_default_left_icon).setOnClickListener(this)
        view.findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewId.nav_default_search).setOnClickListener(this)
        view.findViewById<TextView>(AppResources.ViewId.nav_default_left_icon2).setOnClickListener(this)
        view.findViewById<TextView>(AppResources.ViewId.nav_default_right_tv).setOnClickListener(this)
        // A pull reruns the whole load with a new handler instance.
        view.findViewById<SwipeRefreshLayout>(AppResources.ViewId.cate_swipe).setOnRefreshListener {
            bindPresenter(createPresenter())
        }

        // Swiping is turned off, so the listener above fires only if the layout is enabled again;
        // the spinner is still shown and hidden in code by bindPresenter and the handler.
        view.findViewById<SwipeRefreshLayout>(AppResources.ViewId.cate_swipe).setEnabled(false)
    }

    override fun getLayoutId(): Int = R.layout.fragment_cate


    override fun createPresenter(): ResponseCallback {
        return CateResultHandler()
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // The spinner started here is stopped by the handler's onSuccess or onFailure.
        rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.cate_swipe)?.let { it.isRefreshing = true }
        // A cached list is delivered first, before the request is sent, so the screen fills
        // without waiting for the network; the fresh response then comes through onSuccess again
        // and rebuilds the column. Both deliveries pass type 0, which the handler ignores.
        App.aCache.getAsString("cateList")?.let { callback.onSuccess(0, it) }
        ApiClient.get(ApiUrls.categoryUrl, null, null, object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                callback.onFailure(e)
            }

            override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                // Runs on an OkHttp thread; the handler parses here and posts its view work to the
                // UI thread itself.
                callback.onSuccess(0, response?.body()?.string())
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // The home screen is set to open on tab index 1 before the activity stack is cleared and
        // HomeActivity is started again.
        HomeActivity.currentTab = 1
        activity!!.finish()
        ActivityNavigator.getInstance().finishAll()
        ActivityNavigator.startActivity(activity, HomeActivity::class.java)


        return super.onBackPressed()
    }


    /**
     * Handles both the cached and the network delivery of the category list, and owns the click
     * logic that fills the right list.
     */
    inner class CateResultHandler : ResponseCallback {

        override fun onSuccess(type: Any, response: String?) {
            // The spinner is stopped before parsing so it also stops when the response cannot be
            // parsed. Once the fragment has left its activity, nothing is posted.
            activity?.runOnUiThread {
                rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.cate_swipe)?.let { it.isRefreshing = false }
            }
            try {
                // The raw response is cached before parsing, so the next bindPresenter can show it
                // at once.
                App.aCache.put("cateList", response)
                // An empty body parses to null, which fails the declared type here, inside the try.
                val cateList: List<Cate> = com.google.gson.Gson().fromJson<List<Cate>>(response, object : com.google.gson.reflect.TypeToken<List<Cate>>() {}.type)
                activity?.runOnUiThread {

                    // Old buttons are removed first because each delivery rebuilds the column from
                    // scratch.
                    rootView?.findViewById<LinearLayout>(AppResources.ViewId.cate_left_layout)?.let { it.removeAllViews() }
                    if (cateList.isNotEmpty()) {
                        for (i in cateList.indices) {
                            val categoryBtn = CateBtn(requireContext())
                            categoryBtn.setTitle(cateList[i].catName)
                            // The listener captures this loop's index i, so each button reads its
                            // own category's catId.
                            categoryBtn.setOnClickListener { v: View? ->
                                ImageLoader.getInstance().clearMemoryCache()
                                // Every button in the column is unpressed, then only the clicked
                                // one is pressed, so one selection remains.
                                for (index in 0 until (rootView?.findViewById<LinearLayout>(AppResources.ViewId.cate_left_layout)?.childCount)!!) {
                                    (rootView?.findViewById<LinearLayout>(AppResources.ViewId.cate_left_layout)?.getChildAt(index) as CateBtn).setPressedStatus(false)
                                }

                                categoryBtn.setPressedStatus(true)
                                // Children are keyed by catId, and the map is kept across rebuilds
                                // of the left column.
                                val list = cateChildMap[cateList[i].catId]
                                if (list != null) {
                                    // A new adapter is built on every click, even when the
                                    // children come from the map.
                                    val adapter = CateRightAdapter(activity!!, list)
                                    rootView?.findViewById<RecyclerView>(AppResources.ViewId.cate_right_rv)?.let { it.adapter = adapter }
                                    rootView?.findViewById<RecyclerView>(AppResources.ViewId.cate_right_rv)?.let { it.invalidate() }
                                } else {
                                    // For catId 7 this requests categoryUrl + "/7".
                                    ApiClient.get(ApiUrls.categoryUrl + "/" + cateList[i].catId,
                                            null, null, object : okhttp3.Callback {
                                        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                                            // A failed fetch stores nothing in the map and posts
                                            // nothing once the fragment has left its activity.
                                            activity?.runOnUiThread { ToastUtil.showToast(requireContext(), getString(R.string.network_error)) }
                                        }

                                        override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                                            try {
                                                // Parsing runs on the OkHttp thread; only the view
                                                // updates are posted.
                                                val cateChildList: List<CateChild> = com.google.gson.Gson().fromJson<List<CateChild>>(response?.body()?.string(), object : com.google.gson.reflect.TypeToken<List<CateChild>>() {}.type)
                                                activity?.runOnUiThread {
                                                    val adapter = CateRightAdapter(activity!!, cateChildList)
                                                    // The layout manager is replaced on each fetch, not
                                                    // only the first.
                                                    rootView?.findViewById<RecyclerView>(AppResources.ViewId.cate_right_rv)?.let { it.layoutManager = LinearLayoutManager(context) }

                                                    // Add the item spacing only once: all categories share this list
                                                    if (rootView?.findViewById<RecyclerView>(AppResources.ViewId.cate_right_rv)?.itemDecorationCount == 0) {
                                                        rootView?.findViewById<RecyclerView>(AppResources.ViewId.cate_right_rv)?.let { it.addItemDecoration(CateRightAdapter.SpaceItemDecoration(52)) }
                                                    }

                                                    rootView?.findViewById<RecyclerView>(AppResources.ViewId.cate_right_rv)?.let { it.adapter = adapter }

                                                    adapter.notifyDataSetChanged()
                                                }
                                                // The map is written from the network thread once
                                                // parsing succeeds, even when the view update above
                                                // was not posted.
                                                cateChildMap[cateList[i].catId] = cateChildList
                                            } catch (e: Exception) {
                                                // Any exception here, including a null body that
                                                // fails the declared type, shows the info-failure
                                                // toast and leaves the map unchanged.
                                                activity?.runOnUiThread { ToastUtil.showToast(requireContext(), getString(R.string.get_info_failure)) }
                                            }
                                        }
                                    })
                                }
                            }
                            rootView?.findViewById<LinearLayout>(AppResources.ViewId.cate_left_layout)?.let { it.addView(categoryBtn) }
                        }
                        // Select the first category that handles the click
                        rootView?.findViewById<LinearLayout>(AppResources.ViewId.cate_left_layout)?.let { layout ->
                            for (index in 0 until layout.childCount) {
                                val child = layout.getChildAt(index)
                                // callOnClick returns true only for a view with a click listener,
                                // which every button added above has, so the first button is
                                // selected and its children loaded; the return leaves the posted
                                // block.
                                if (child.callOnClick()) return@runOnUiThread
                            }
                            throw NoSuchElementException("No element matching predicate was found.")
                        }

                    }
                }
            } catch (e: Exception) {
                activity?.runOnUiThread {
                    // Prefixing with "" turns a null message into the text null instead of
                    // failing.
                    DebugLog.log(TAG, "" + e.message)
                    ToastUtil.showToast(requireContext(), getString(R.string.get_info_failure))
                }
            }
        }

        override fun onFailure(e: IOException?) {
            // Unlike onSuccess, stopping the spinner and showing the toast happen in one posted
            // block.
            activity?.runOnUiThread {
                rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.cate_swipe)?.let { it.isRefreshing = false }
                ToastUtil.showToast(requireContext(), getString(R.string.network_error))
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a fresh findViewById lookup; the right icon is registered in
        // initView but matches no branch, so its clicks do nothing.
        if (v == rootView?.findViewById<ImageView>(AppResources.ViewId.nav_default_left_icon)) {
            // The left icon has no action here
        } else if (v == rootView?.findViewById<FrameLayout>(AppResources.ViewId.nav_default_search)) {
            ActivityNavigator.startActivity(activity, SearchActivity::class.java)

        } else if (v == rootView?.findViewById<TextView>(AppResources.ViewId.nav_default_right_tv)) {
            // Rows appear in this order, and onItemClick maps them by position.
            val mList = mutableListOf<CharSequence>()
            mList.add(getString(R.string.language_zh))
            mList.add(getString(R.string.language_hk))
            mList.add(getString(R.string.language_en))
            val popupWindow = com.vondear.rxtools.view.popupwindows.RxPopupSingleView(context, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, R.layout.view_language_popup)
            mList.let { it.forEach { itChild -> popupWindow.addAction(com.vondear.rxtools.model.ActionItem(itChild)) } }

            popupWindow.setItemOnClickListener(object : com.vondear.rxtools.view.popupwindows.RxPopupSingleView.OnItemOnClickListener {

                override fun onItemClick(item: com.vondear.rxtools.model.ActionItem?, position: Int) {
                    when (position) {
                        // Each position picks the language code passed to switchLanguage; a
                        // position outside 0 to 2 does nothing.
                        0 -> LocaleHelper.switchLanguage(activity!!, "")
                        1 -> LocaleHelper.switchLanguage(activity!!, "tw")
                        2 -> LocaleHelper.switchLanguage(activity!!, "en")
                    }
                }
            })

            // The popup is anchored to the right icon, though the right text view opened it.
            popupWindow.show(rootView?.findViewById<ImageView>(AppResources.ViewId.nav_default_right_icon), 40)

        } else if (v == rootView?.findViewById<TextView>(AppResources.ViewId.nav_default_left_icon2)) {
            // The tip offers the other module: the hk tip when the module type is "zh", the zh tip
            // otherwise.
            val tips: String = if (LocaleHelper.getModuleType() == "zh") {
                resources.getString(R.string.tips_language_hk)
            } else {
                resources.getString(R.string.tips_language_zh)
            }
            (DialogHelper.createConfirmDialog(requireContext(), tips, {
                // Confirming passes true to switchModule when the module type is "zh" and false
                // otherwise; the empty second lambda makes cancel do nothing.
                if (LocaleHelper.getModuleType() == "zh") {
                    LocaleHelper.switchModule(_mActivity, true)
                } else {
                    LocaleHelper.switchModule(_mActivity, false)
                }
            }, {})).show()

        }

    }
}
