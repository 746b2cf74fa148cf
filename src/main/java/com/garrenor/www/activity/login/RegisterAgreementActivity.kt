/*
 * Shows the registration agreement page in a WebView during the login flow. It registers itself in
 * LoginActivity's list, so a successful login closes it too. It loads agreeUrl with random,
 * timestamp and sign sent as extra HTTP headers.
 */
package com.garrenor.www.activity.login

import android.view.View
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.listener.ResponseCallback
import kotlinx.android.synthetic.main.activity_register_agreement.*

class RegisterAgreementActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_register_agreement

    override fun initViews() {
        setActivityStackEnabled(false)
        setLoginCheckEnabled(false)
        LoginActivity.push(this)

        val params = ApiClient.buildSignParams()
        // The one params map supplies both the header values and the input to ApiClient.sign.
        register_agree_wv.loadUrl(ApiUrls.agreeUrl, mapOf("random" to params["random"].toString(), "timestamp" to params["timestamp"].toString(), "sign" to ApiClient.sign(params)))

        setNavBackClick(R.mipmap.icon_nav_back) {
            finish()
        }
    }

    override fun createPresenter(): ResponseCallback {
        return RegisterAgreementCallback()
    }

    override fun bindPresenter(callback: ResponseCallback) {
    }

    override fun onClick(v: View?) {
    }

}
