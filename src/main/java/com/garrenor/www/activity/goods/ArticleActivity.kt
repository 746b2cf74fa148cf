/*
 * Shows one article in a WebView with signed request headers. The URL is ApiUrls.articleUrl, then
 * "/", then the "articleId" extra. A loading dialog opens before the first load and again on
 * pull-to-refresh. onPageFinished closes it, stops the refresh spinner and puts the page title in
 * the nav bar. The presenter hooks do nothing.
 */
package com.garrenor.www.activity.goods

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.listener.ResponseCallback
import com.vondear.rxtools.view.dialog.RxDialogLoading
import kotlinx.android.synthetic.main.activity_article.*
import java.io.IOException

class ArticleActivity : BaseActivity() {

    private lateinit var loadingView: RxDialogLoading
    private var articleUrl = ""

    override fun getLayoutId() = R.layout.activity_article

    override fun initViews() {
        super.setLoginCheckEnabled(false)
        // For example, an articleId of "42" gives "<articleUrl>/42". A null id is written into the
        // path as the text null.
        articleUrl = "${ApiUrls.articleUrl}/${intent.extras.getString("articleId")}"
        loadingView = RxDialogLoading(this)
        loadingView.show()
        // random and timestamp are read from this map and sign is computed over the same map, so
        // all three headers come from one set of values.
        val data = ApiClient.buildSignParams()
        // Signed parameters are sent as extra request headers
        article_wv.loadUrl(articleUrl, mapOf(
                "random" to data["random"].toString(),
                "timestamp" to data["timestamp"].toString(),
                "sign" to ApiClient.sign(data)
        ))
        article_wv.settings.javaScriptEnabled = true
        article_wv.settings.javaScriptCanOpenWindowsAutomatically = true
        article_wv.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadingView.cancel()
                article_swipe.isRefreshing = false
                nav_back_title.text = view?.title
            }
        }
        article_swipe.setOnRefreshListener {
            // Shows the dialog again, and onPageFinished hides it once the reload ends.
            loadingView.show()
            article_wv.reload()
        }
        nav_back_btn.setOnClickListener { finish() }
    }

    override fun onClick(v: View?) {

    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, response: String?) {}
            override fun onFailure(e: IOException?) {}
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {}
}
