/*
 * Drives a search screen with a text field, recent-keyword tags from local history, hot-keyword
 * tags, and a suggestion list that replaces both tag areas while the field holds text. Typing runs
 * afterTextChanged, which fetches suggestions into the shared App.goodsResults list that the
 * adapter draws. Tapping a tag, a suggestion or the search button goes through search, which saves
 * typed keywords, sends the keyword to the server and opens GoodsListActivity. Hot keywords reach
 * the presenter callback from createPresenter through bindPresenter, first from the cache and then
 * from the network.
 */
package com.garrenor.www.activity.goods

import android.content.ContentValues
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import co.lujun.androidtagview.TagView
import co.lujun.androidtagview.TagContainerLayout
import com.google.gson.reflect.TypeToken
import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.adapter.SearchResultAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.database.SearchHistory
import com.garrenor.www.database.DatabaseHelper.SearchHistoryTable
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.GoodsResult
import com.garrenor.www.widget.EditTextWithDelete
import java.io.IOException

/**
 * 搜索页面
 */
class SearchActivity : BaseActivity(), TextWatcher {

    /**
     * Stays 0 unless the launching intent carries a "storeId" string, and search always forwards
     * it as text, so "0" is sent for searches not started from a store.
     */
    private var storeId = 0
    /**
     * Assigned in initViews after the text listener is attached but before the field text is set
     * from the extras, so the suggestion callback started by that setText finds it initialized.
     */
    private lateinit var searchResultAdapter: SearchResultAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews() {
        super.setLoginCheckEnabled(false)
        hideKeyboardOnTouch()
        findViewById<ImageButton>(ViewId.nav_search_back).setOnClickListener(this)
        findViewById<TextView>(ViewId.nav_search_btn).setOnClickListener(this)

        // 判断是否从店铺中搜索
        val bundle = intent.extras
        if (bundle != null) {
            val storeIdStr = bundle.getString("storeId")
            if (storeIdStr != null) {
                storeId = Integer.parseInt(storeIdStr)
                (findViewById<TextView>(ViewId.nav_hot_word)).text = getString(R.string.store_search_hint)
            }
        }

        // 最近搜索记录
        val searchHistory = SearchHistory.getOrCreate(this@SearchActivity)
        // History is read only here, so keywords saved by search show up only when initViews runs
        // again.
        val tags = searchHistory.getRecentKeywords()
        findViewById<TagContainerLayout>(ViewId.search_resent_tagview).tags = tags
        // Tag text goes to search as info, so it is not written to history again; long-press and
        // cross clicks do nothing.
        findViewById<TagContainerLayout>(ViewId.search_resent_tagview).setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(position: Int, text: String?) {
                //点击搜索词
                search(text)
            }

            override fun onTagLongClick(position: Int, text: String?) {}

            override fun onTagCrossClick(position: Int) {}
        })

        // 热门搜索关键词
        findViewById<TagContainerLayout>(ViewId.search_hot_tagview).setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(position: Int, text: String?) {
                //点击搜索词
                search(text)
            }

            override fun onTagLongClick(position: Int, text: String?) {}

            override fun onTagCrossClick(position: Int) {}
        })

        // 联想搜索
        findViewById<EditTextWithDelete>(ViewId.nav_search_edit).addTextChangedListener(this)

        // 联想结果数据
        findViewById<RecyclerView>(ViewId.search_result_rv).layoutManager = LinearLayoutManager(this)
        // The adapter draws App.goodsResults, which afterTextChanged clears and refills. Picking
        // a result copies its keyword into the field and searches with no argument, so it counts
        // as typed input and is saved to history.
        searchResultAdapter = SearchResultAdapter(App.goodsResults) { resultInfo ->

            findViewById<EditTextWithDelete>(ViewId.nav_search_edit).setText(resultInfo.keyword)
            search()
        }
        findViewById<RecyclerView>(ViewId.search_result_rv).adapter = searchResultAdapter
        KeyboardHelper.showKeyboard(findViewById<EditTextWithDelete>(ViewId.nav_search_edit))

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val keyword = extras.getString("keyword")
                if (keyword != null) {
                    // Setting the text fires afterTextChanged, so suggestions for the passed
                    // keyword are requested at once, and the cursor is then moved to the end.
                    findViewById<EditTextWithDelete>(ViewId.nav_search_edit).setText(keyword)
                    findViewById<EditTextWithDelete>(ViewId.nav_search_edit).setSelection(keyword.length)
                }
            }
        }

    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            /**
             * Only type 1, hot keywords, is handled; bindPresenter may deliver it twice, first
             * from the cache and then from the network.
             */
            override fun onSuccess(type: Any, data: String?) {
                runOnUiThread {
                    try {
                        when (type) {
                            1 -> {
                                // The raw string is cached before parsing, so whatever the server
                                // returned is what the next bindPresenter reads first.
                                App.aCache.put("hotKeyword", data)
                                val tags = com.google.gson.Gson().fromJson<List<String>>(data, object : TypeToken<List<String>>() {
                                }.type)
                                // A null or malformed body makes parsing or isNotEmpty throw,
                                // which the catch turns into a toast; an empty list leaves the
                                // current tags, such as cached ones, in place.
                                if (tags.isNotEmpty()) {
                                    findViewById<TagContainerLayout>(ViewId.search_hot_tagview).tags = tags
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ToastUtil.showToast(this@SearchActivity, getString(R.string.get_info_failure))
                    }

                }
            }

            override fun onFailure(e: IOException?) {
                // OkHttp calls back off the main thread, hence runOnUiThread before showing the
                // toast.
                runOnUiThread { ToastUtil.showToast(this@SearchActivity, resources.getString(R.string.network_error)) }
            }
        }
    }

    /**
     * Cached keywords are shown first so tags appear without waiting, and the request is still
     * sent to refresh them.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        // 热门搜索关键词-优先从本地获取:
        val hotKeyword = App.aCache.getAsString("hotKeyword")
        if (hotKeyword != null) {
            callback.onSuccess(1, hotKeyword)
        }
        // 热门搜索关键词
        ApiClient.get(ApiUrls.searchHotUrl, null, null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                callback.onFailure(e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call?, response: Response?) {
                // OkHttp calls onResponse for any HTTP status, so error bodies also reach
                // onSuccess; the body can be read only once.
                callback.onSuccess(1, response?.body()?.string())
            }
        })

    }

    override fun onClick(view: View?) {
        // Views are matched by identity against the views found by id.
        if (view === findViewById<ImageButton>(ViewId.nav_search_back)) {
            ActivityNavigator.getInstance().finish(this)
        } else if (view === findViewById<TextView>(ViewId.nav_search_btn)) {
            val key = findViewById<EditTextWithDelete>(ViewId.nav_search_edit).text
            // Blank input such as "   " is ignored.
            if (key != null && key.isNotBlank()) {
                search()
            }
        }
    }

    /**
     * 搜索
     * @param info tag String
     */
    fun search(info: String? = null) {
        // Tag text is used as given, while field text is trimmed, e.g. " shoes " becomes "shoes".
        val msg =
                info ?: findViewById<EditTextWithDelete>(ViewId.nav_search_edit).text.trim().toString()
        // 仅手动输入的关键词记入搜索历史
        if (info.isNullOrEmpty()) {
            // An empty-string info also passes the check above, and msg is then that empty string,
            // because ?: falls back only on null. A keyword already stored is not inserted again;
            // new rows hold the keyword and the current time in milliseconds.
            if (!SearchHistory.getOrCreate(this@SearchActivity).containsKeyword(msg)) {
                val cv = ContentValues()
                cv.put(SearchHistoryTable.keywordColumn, msg)
                cv.put(SearchHistoryTable.createdAtColumn, System.currentTimeMillis())
                SearchHistory.getOrCreate(this@SearchActivity).dbHelper.insert(SearchHistoryTable.tableName, null, cv)
            }
        }

        // Both callbacks are empty, so the response is ignored, and the navigation below does not
        // wait for it.
        ApiClient.enableToken().get(ApiUrls.searchKeywordUrl,
                mapOf(Pair("keyword", msg)), null,
                object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {}

                    override fun onResponse(call: Call?, response: Response?) {}
                })
        ActivityNavigator.startActivity(this, GoodsListActivity::class.java, mapOf(Pair("keyword", msg), Pair("storeId", storeId.toString())))
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Each non-empty edit sends its own request. Every response clears and refills the shared
     * list, so whichever response arrives last decides what is shown.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            (findViewById<TextView>(ViewId.nav_hot_word)).text = ""
            (findViewById<LinearLayout>(ViewId.search_record_layout)).visibility = View.GONE
            (findViewById<RecyclerView>(ViewId.search_result_rv)).visibility = View.VISIBLE
            // Whitespace-only input is non-empty, so it switches the views and still queries with
            // an empty keyword.
            val text = s.trim().toString()
            ApiClient.get(ApiUrls.searchUrl, mapOf(Pair("keyword", text)), null, object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    runOnUiThread { ToastUtil.showToast(this@SearchActivity, getString(R.string.network_error)) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    runOnUiThread {
                        // The list is cleared on the UI thread before parsing, which runs on the
                        // callback thread.
                        App.goodsResults.clear()
                        searchResultAdapter.notifyDataSetChanged()
                    }
                    try {
                        val list = com.google.gson.Gson().fromJson<List<GoodsResult>>(response.body()?.string(), object : TypeToken<List<GoodsResult>>() {}.type)
                        runOnUiThread {
                            // A null or empty result brings back the history layout and hides the
                            // suggestions.
                            if (!list.isNullOrEmpty()) {
                                App.goodsResults.addAll(list)
                            } else {
                                (findViewById<LinearLayout>(ViewId.search_record_layout)).visibility = View.VISIBLE
                                (findViewById<RecyclerView>(ViewId.search_result_rv)).visibility = View.GONE
                            }
                            searchResultAdapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        runOnUiThread { ToastUtil.showToast(this@SearchActivity, "error:" + e.message) }
                    }

                }
            })
        } else {
            (findViewById<LinearLayout>(ViewId.search_record_layout)).visibility = View.VISIBLE
            (findViewById<RecyclerView>(ViewId.search_result_rv)).visibility = View.GONE
            // The list is emptied while the RecyclerView is hidden.
            App.goodsResults.clear()
        }
    }
}
