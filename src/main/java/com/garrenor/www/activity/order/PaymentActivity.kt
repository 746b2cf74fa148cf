/*
 * Payment screen that only inflates R.layout.activity_payment; view setup, the response callback
 * and bindPresenter are all empty, so it wires no views and sends no requests.
 */
package com.garrenor.www.activity.order

import android.view.View
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class PaymentActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_payment
    }

    override fun initViews() {}

    override fun createPresenter(): ResponseCallback {
        return PaymentCallback()
    }

    class PaymentCallback : ResponseCallback {
        override fun onSuccess(type: Any, body: String?) {}

        override fun onFailure(e: IOException?) {}
    }

    override fun bindPresenter(callback: ResponseCallback) {}

    override fun onClick(v: View?) {}
}
