package com.garrenor.www.activity

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException
import java.net.URLEncoder

/**
 * Customer service (客服): the server's service page for a store, opened on the goods asked about when there is one.
 */
class ServiceActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_service

    override fun initViews() {
        setNavTitle(getString(R.string.service_title))
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { finish() }

        // storeId comes from the store page, the goods pages and a push message; the goods page
        // also sends the goods. The personal tab sends nothing and opens the general service page.
        val query = mutableMapOf<String, Any>()
        val extras = intent.extras
        if (extras != null) {
            for ((key, name) in listOf("storeId" to "store_id", "goodsId" to "goods_id", "goodsName" to "goods_name",
                    "goodsPrice" to "goods_price", "goodsImg" to "goods_img")) {
                val value = extras.getString(key)
                if (value != null) query[name] = URLEncoder.encode(value, "UTF-8")
            }
        }

        val signParams = ApiClient.buildSignParams()
        val webView = findViewById<View>(AppResources.ViewId.service_wv) as WebView
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(ApiClient.appendQuery(ApiUrls.serviceUrl, query), mapOf(
                "random" to signParams.get("random").toString(),
                "timestamp" to signParams.get("timestamp").toString(),
                "sign" to ApiClient.sign(signParams)))
    }

    /**
     * The page does its own requests, so both outcomes are ignored.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, json: String?) {
            }

            override fun onFailure(e: IOException?) {
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
    }

    override fun onClick(v: View?) {
    }
}
