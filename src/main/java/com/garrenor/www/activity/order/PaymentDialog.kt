/*
 * Shows a bottom sheet for paying one order. initView reads the total price and order id from the
 * launching intent, asks the server which payment options to show, and wires three radio buttons
 * so that only one stays checked. The pay button posts the order id to the endpoint of the checked
 * option. The wechat and alipay answers load a pay page into payment_wv, whose WebViewClient
 * passes app-scheme links to other apps, while the after-pay answer finishes at once. onResume
 * reads shouldFinish and the shared isPaymentSuccess flag, and every close goes through finish,
 * which reports the order id back to the caller.
 */
package com.garrenor.www.activity.order

import android.content.Intent
import android.net.http.SslError
import android.view.Gravity
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.garrenor.www.R
import com.garrenor.www.ApiUrls
import com.garrenor.www.base.BaseDialog
import com.garrenor.www.AppConfig
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.Payment
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.android.synthetic.main.dialog_payment.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class PaymentDialog : BaseDialog() {

    /**
     * Parsed from the intent's orderId string. It stays 0 when that extra is missing, and the 0 is
     * then posted to the pay endpoints.
     */
    private var orderId: Int = 0
    /**
     * Set once a wechat or alipay page has started loading, so the next onResume closes the
     * dialog, for example after the user comes back from an app that the pay page opened.
     */
    private var shouldFinish = false

    override fun getLayoutId() = R.layout.dialog_payment

    override fun initView() {

        setWindowSize(1f, 0.65f, Gravity.BOTTOM)
        // Clears the flag shared through the companion object, so a success left over from an
        // earlier payment does not close this dialog in onResume.
        setPaymentSuccess(false)

        //get input params
        val totalPrice = intent.extras.getString("totalPrice")
        // The launching intent must carry extras. A missing totalPrice only leaves the price label
        // as inflated.
        if (totalPrice != null)
            payment_total_price.text = PriceUtil.formatPrice(totalPrice)


        val oid = intent.extras.getString("orderId")
        if (oid != null)
            // parseInt throws on a non-numeric id, so callers must pass digits; for example "42"
            // becomes 42.
            orderId = Integer.parseInt(oid)

        payment_close.setOnClickListener {
            finish()
            overridePendingTransition(0, R.anim.dialog_out)
        }

        val settings = payment_wv.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setAllowFileAccess(false)
        settings.builtInZoomControls = true
        settings.domStorageEnabled = true
        payment_wv.settings.setGeolocationEnabled(true)
        // isZH is 1 for the zh module type and 0 otherwise, and the same value goes with every
        // request below.
        val isZH = if (LocaleHelper.getModuleType() == "zh") 1 else 0

        // The callback runs off the main thread, so views are touched only inside runOnUiThread.
        ApiClient.get(ApiUrls.paymentsUrl, mapOf("isZH" to isZH),
                null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                runOnUiThread { ToastUtil.showToast(this@PaymentDialog, getString(R.string.network_error)) }
            }

            override fun onResponse(call: Call?, response: Response?) {
                val data = response?.body()?.string()
                runOnUiThread {
                    try {

                        val payments = Gson().fromJson<List<Payment>>(data,
                                object : TypeToken<List<Payment>>() {}.type)

                        DebugLog.log(TAG, "" + payments)

                        // Position, not name, decides each option: index 0 is read for alipay, 1
                        // for wxpay and 2 for afterpay. Each enabled option makes
                        // payment_list_layout visible, and each disabled one hides its own row. A
                        // disabled after-pay also hides payment_m_line. An empty list leaves the
                        // layout as inflated.
                        if (payments.isNotEmpty()) {
                            if (!payments[0].alipay) {
                                payment_alipay_layout.visibility = View.GONE
                            } else {
                                payment_list_layout.visibility = View.VISIBLE
                            }
                            if (!payments[1].wxpay) {
                                payment_wechat_layout.visibility = View.GONE
                            } else {
                                payment_list_layout.visibility = View.VISIBLE
                            }
                            if (!payments[2].afterpay) {
                                payment_pay_after_layout.visibility = View.GONE
                                payment_m_line.visibility = View.GONE
                            } else {
                                payment_list_layout.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from parsing or from the view updates ends here, so a null
                        // or malformed body shows get_info_failure.
                        ToastUtil.showToast(this@PaymentDialog, getString(R.string.get_info_failure))
                    }
                }
            }
        })


        // Wechat is checked by default, so pressing pay without choosing uses the wxpay endpoint.
        payment_wechat_radio_btn.run {
            isChecked = true
        }
        // These three listeners keep the buttons mutually exclusive by hand: checking one unchecks
        // the other two. Unchecking fires the listeners too, but isChecked is then false, so
        // nothing cascades.
        payment_wechat_radio_btn.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isChecked) {
                payment_alipay_radio_btn.run { isChecked = false }
                payment_pay_after_radio_btn.run { isChecked = false }
            }
        }
        payment_alipay_radio_btn.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isChecked) {
                payment_wechat_radio_btn.run { isChecked = false }
                payment_pay_after_radio_btn.run { isChecked = false }
            }
        }
        payment_pay_after_radio_btn.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isChecked) {
                payment_wechat_radio_btn.run { isChecked = false }
                payment_alipay_radio_btn.run { isChecked = false }
            }
        }
        // Tapping anywhere on a row checks its radio button, and the listeners above then clear
        // the other two.
        payment_wechat_layout.setOnClickListener {
            payment_wechat_radio_btn.run { isChecked = true }
        }
        payment_alipay_layout.setOnClickListener {
            payment_alipay_radio_btn.run { isChecked = true }
        }
        payment_pay_after_layout.setOnClickListener {
            payment_pay_after_radio_btn.run { isChecked = true }
        }

        payment_pay_btn.setOnClickListener {

            // A new spinner is created on each tap, and each request callback dismisses it on the
            // UI thread.
            val hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)

            hud.show()
            // Any of the three requests failing on the network closes the spinner and says so.
            fun networkFailed() = runOnUiThread { hud.dismiss(); ToastUtil.showToast(this@PaymentDialog, getString(R.string.network_error)) }

            // Only one of the three branches below sends a request, because the listeners keep a
            // single button checked.
            if (payment_wechat_radio_btn.isChecked) {

                ApiClient.post(ApiUrls.wxPayUrl, mapOf("order_id" to orderId, "isZH" to isZH),
                        null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) { networkFailed() }

                    override fun onResponse(call: Call?, response: Response?) {
                        val data = response?.body()?.string()
                        runOnUiThread {
                            // Dismissed before parsing, so the spinner closes on every answer that
                            // reaches onResponse.
                            hud.dismiss()
                            try {

                                DebugLog.log(TAG, "" + data)

                                val info = Gson().fromJson(data, Payinfo::class.java)

                                // codeNotFound shows payment_alipay_tips2, codeSuccess opens the
                                // pay page, and any other status shows payment_alipay_tips1.
                                when {
                                    info.status == AppConfig.codeNotFound -> ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips2))

                                    info.status == AppConfig.codeSuccess -> {

                                        // The client is set before loadUrl, so the first redirects
                                        // of the page already pass through it.
                                        payment_wv.webViewClient = object : WebViewClient() {

                                            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                                                // Cancelling stops loading a page whose certificate
                                                // check fails, so the pay page does not appear in
                                                // that case.
                                                handler?.cancel()
                                            }

                                            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                                                DebugLog.log(TAG, "" + url)
                                                // A link with this prefix becomes an intent and is
                                                // started for the wechat app. Adding BROWSABLE and
                                                // clearing component and selector limits it to
                                                // activities that accept browsable links.
                                                if (url.startsWith("weixin://wap/pay?")) {
                                                    // hand the WeChat pay link over to the installed app
                                                    val intent1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                                    intent1.addCategory(Intent.CATEGORY_BROWSABLE)
                                                    intent1.component = null
                                                    intent1.selector = null
                                                    startActivity(intent1)
                                                } else {
                                                    // Any other navigation reloads payinfo with a
                                                    // Referer header instead of opening the requested
                                                    // url.
                                                    payment_wv.loadUrl(info.payinfo,
                                                            mapOf("Referer" to "https://www.merchant.example/mobile"))
                                                }
                                                // super returns false here, so the WebView also goes
                                                // on to load url after the branch above has run.
                                                return super.shouldOverrideUrlLoading(view, url)
                                            }
                                        }
                                        // The Referer header is sent with the first load of
                                        // payinfo.
                                        payment_wv.loadUrl(info.payinfo,
                                                mapOf("Referer" to "https://www.merchant.example"))

                                        shouldFinish = true
                                    }

                                    else ->
                                        ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips1))

                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                })

            }

            if (payment_alipay_radio_btn.isChecked) {
                ApiClient.post(ApiUrls.alipayUrl, mapOf("order_id" to orderId, "isZH" to isZH),
                        null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) { networkFailed() }

                    override fun onResponse(call: Call?, response: Response?) {
                        val data = response?.body()?.string()
                        runOnUiThread {
                            hud.dismiss()
                            // An empty or unreadable answer is a failed request.
                            val info = try { Gson().fromJson(data, Payinfo::class.java) } catch (e: JsonSyntaxException) { null }
                            DebugLog.log(TAG, "" + info)
                            when {
                                info == null -> ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips1))

                                info.status == AppConfig.codeNotFound -> ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips2))

                                info.status == AppConfig.codeSuccess -> {

                                    payment_wv.webViewClient = object : WebViewClient() {

                                        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                                            // Links containing platformapi/startapp are started as
                                            // browsable intents. Links containing web-other reload
                                            // payinfo, and any other url is left to the WebView.
                                            if (url.contains("platformapi/startapp")) {
                                                try {
                                                    DebugLog.log(TAG, "" + url)
                                                    val intent1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                                    intent1.addCategory(Intent.CATEGORY_BROWSABLE)
                                                    intent1.component = null
                                                    intent1.selector = null
                                                    startActivity(intent1)
                                                } catch (e: Exception) {
                                                    // the link could not be opened in an app; stay on the page
                                                }

                                            } else if (url.contains("web-other")) {
                                                payment_wv.loadUrl(info.payinfo)
                                            }

                                            return super.shouldOverrideUrlLoading(view, url)
                                        }

                                    }
                                    // Loaded without extra headers, unlike the wechat branch.
                                    payment_wv.loadUrl(info.payinfo)

                                    shouldFinish = true
                                }

                                else ->
                                    ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips1))

                            }

                        }
                    }
                })
            }

            if (payment_pay_after_radio_btn.isChecked) {
                ApiClient.post(ApiUrls.cashUrl, mapOf("order_id" to orderId, "isZH" to isZH),
                        null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) { networkFailed() }

                    override fun onResponse(call: Call?, response: Response?) {
                        val data = response?.body()?.string()
                        runOnUiThread {
                            hud.dismiss()
                            // An empty or unreadable answer is a failed request.
                            val info = try { Gson().fromJson(data, Payinfo::class.java) } catch (e: JsonSyntaxException) { null }
                            DebugLog.log(TAG, "" + info)
                            when {
                                info == null -> ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips1))

                                info.status == AppConfig.codeNotFound -> ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips2))

                                info.status == AppConfig.codeSuccess -> {

                                    // After-pay needs no outside page, so success is reported and
                                    // the dialog closes right here instead of through
                                    // shouldFinish.
                                    ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_success))

                                    // callingActivity is null when the dialog was not started for
                                    // a result, so nothing will read the result and the order
                                    // detail screen is opened instead. In both cases finish sends
                                    // the order id back.
                                    if (callingActivity == null) ActivityNavigator.startActivity(this@PaymentDialog, OrderDetailActivity::class.java, mapOf("orderId" to orderId.toString()))
                                    finish()
                                }

                                else ->
                                    ToastUtil.showToast(this@PaymentDialog, getString(R.string.payment_alipay_tips1))

                            }

                        }
                    }
                })
            }
        }
    }


    /**
     * Every close returns the incoming orderId string with requestPaymentCode, whatever the payment
     * outcome, so the caller must check the order state itself.
     */
    override fun finish() {
        val intent = Intent()
        // Copies the original string extra, so a missing id is returned as null rather than as 0.
        intent.putExtra("orderId", getIntent().extras.getString("orderId"))
        // The result code is ConfirmOrderActivity.requestPaymentCode rather than RESULT_OK, so the
        // caller has to compare against that value.
        setResult(ConfirmOrderActivity.requestPaymentCode, intent)

        super.finish()
    }

    override fun onClick(v: View?) {

    }

    override fun onResume() {
        super.onResume()
        // shouldFinish covers coming back from an app that the wechat or alipay page opened.
        if (shouldFinish) {
            finish()
        }

        // isPaymentSuccess lives in the companion object, so any code that calls
        // setPaymentSuccess(true) makes this dialog show payment_success and close when it
        // resumes.
        if (isPaymentSuccess) {
            ToastUtil.showToast(this, getString(R.string.payment_success))

            finish()
        }
    }

    override fun onBackPressed() {
        // Back first steps through the WebView history, so the pay page's own navigations are
        // undone before the dialog closes.
        if (payment_wv.canGoBack()) {
            payment_wv.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed before destroy, and any error thrown by destroy is ignored so
        // teardown goes on.
        if (payment_wv != null) {
            payment_wv.removeAllViews()
            try {
                payment_wv.destroy()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * The shape of all three pay answers. status is compared with the AppConfig codes, and payinfo
     * is the url loaded into the WebView; payinfo may be null.
     */
    data class Payinfo(
            @SerializedName("status") val status: Int,
            @SerializedName("payinfo") val payinfo: String?)

    companion object {

        /**
         * One flag is shared by all instances. Outside code can write it only through
         * setPaymentSuccess, and initView resets it to false.
         */
        var isPaymentSuccess: Boolean = false
            private set

        fun setPaymentSuccess(b: Boolean) {
            isPaymentSuccess = b
        }
    }
}
