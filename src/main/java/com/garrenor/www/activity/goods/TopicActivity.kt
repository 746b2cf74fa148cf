/*
 * Shows a topic page in a WebView, with the URL built from the intent's "topicId" extra. initViews
 * shows a loading dialog and starts the load; onPageFinished closes the dialog, stops the swipe
 * spinner and copies the page title into the nav bar. A swipe reloads the page and shows the
 * dialog again. The presenter methods are empty, so no data flows through ResponseCallback.
 */
package com.garrenor.www.activity.goods

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.helper.DebugLog
import com.vondear.rxtools.view.dialog.RxDialogLoading
import java.io.IOException

/**
 * 专题详情页面
 */
class TopicActivity : BaseActivity() {


    private var url = ""
    private lateinit var loadingView: RxDialogLoading

    private fun buildUrl(id: String): String {
        // Appends "=", the id and "&from=app" to AppConfig.topicUrl, e.g. id "12" gives topicUrl
        // followed by "=12&from=app".
        return AppConfig.topicUrl + "=" + id + "&from=app"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic
    }

    override fun initViews() {
        super.setLoginCheckEnabled(false)
        val bundle = intent.extras

        url = buildUrl(bundle.getString("topicId"))
        loadingView = RxDialogLoading(this)
        loadingView.show()
        findViewById<WebView>(ViewId.topic_wv).loadUrl(url)
        findViewById<WebView>(ViewId.topic_wv).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewId.topic_wv).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(ViewId.topic_wv).webViewClient = object : WebViewClient() {
            // Runs after the first load and after every reload, so both the dialog and the refresh
            // spinner are cleared here.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadingView.cancel()
                findViewById<SwipeRefreshLayout>(ViewId.topic_swipe).isRefreshing = false
                findViewById<TextView>(ViewId.nav_back_title).text = view?.title
            }
        }
        findViewById<WebView>(ViewId.topic_wv).webChromeClient = object : WebChromeClient() {
            // Alerts are logged and confirmed at once, so no dialog appears; returning true marks
            // the alert as handled.
            override fun onJsAlert(view: WebView?, url: String?, message: String, result: JsResult): Boolean {
                DebugLog.log("js", message)
                result.confirm()
                return true
            }
        }
        // Shows the dialog again, which onPageFinished closes when the reload completes.
        findViewById<SwipeRefreshLayout>(ViewId.topic_swipe).setOnRefreshListener {
            loadingView.show()
            findViewById<WebView>(ViewId.topic_wv).reload()
        }
        // Finishes directly rather than through ActivityNavigator as SearchActivity does.
        findViewById<ImageButton>(ViewId.nav_back_btn).setOnClickListener { finish() }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, data: String?) {

            }

            override fun onFailure(e: IOException?) {

            }
        }
    }

    /**
     * Nothing is requested, so the empty presenter from createPresenter is never called here.
     */
    override fun bindPresenter(callback: ResponseCallback) {}

    override fun onClick(view: View?) {

    }
}
