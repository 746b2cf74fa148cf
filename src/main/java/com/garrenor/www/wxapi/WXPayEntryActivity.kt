package com.garrenor.www.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garrenor.www.AppConfig
import com.tencent.b.a.f.a_2
import com.tencent.b.a.f.b_2
import com.tencent.b.a.f.d_2

/**
 * 微信支付结果回调
 */
class WXPayEntryActivity : Activity(), b_2 {
    lateinit private var api: a_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before api.a below and before onNewIntent, which uses the lateinit api.
        api = d_2.a(this, AppConfig.wxAppId)
        api.a(intent, this)
    }

    override fun a(req: com.tencent.b.a.b.a_2?) {}

    /**
     * 支付结果回调
     */
    override fun a(resp: com.tencent.b.a.b.b_2?) {
        if (resp?.a == 0) {

        } else if (resp?.a == -4) { // 支付被拒绝

        } else if (resp?.a == -2) {     // 支付被取消

        }
        // Closes for every result, including a null resp.
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replaces the stored intent so later reads of intent see this one.
        setIntent(intent)
        api.a(intent, this)

    }
}
