/*
 * Shows the VIP agreement page in a WebView. It loads ApiUrls.vipUrl with extra HTTP request
 * headers (random, timestamp and a sign value) built by ApiClient. The screen turns off the base
 * class's activity-stack and login-check options and registers itself with LoginActivity.push.
 */
package com.garrenor.www.activity.user

import android.webkit.WebView
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.login.LoginActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.listener.ResponseCallback
import android.view.View
import java.io.IOException

class VipAgreementActivity : BaseActivity() {

    override fun initViews() {
        super.setActivityStackEnabled(false)
        super.setLoginCheckEnabled(false)
        LoginActivity.push(this)
        // The random and timestamp headers are read from the same map that is passed to sign, so
        // the signature matches the values actually sent.
        var signParams = ApiClient.buildSignParams()
        (findViewById<View>(AppResources.ViewId.register_agree_wv) as WebView).loadUrl(ApiUrls.vipUrl, mapOf(
                "random" to signParams.get("random").toString(),
                "timestamp" to signParams.get("timestamp").toString(),
                "sign" to ApiClient.sign(signParams)))
        super.setNavBackClick(R.mipmap.icon_nav_back, {
            finish()
        })
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, json: String?) {

            }

            override fun onFailure(e: IOException?) {

            }
        }
    }

    /**
     * This screen fetches no data, so the presenter and its binding do nothing.
     */
    override fun bindPresenter(callback: ResponseCallback) {
    }

    override fun onClick(view: View?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_agreement
    }
}
