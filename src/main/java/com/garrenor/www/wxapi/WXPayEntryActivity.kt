/*
 * Receives WeChat Pay results. It builds its own IWXAPI from AppConfig.wxAppId and routes both the
 * launching intent and later intents through it to onResp, which finishes the activity after each
 * result.
 */
package com.garrenor.www.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garrenor.www.AppConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果回调
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    lateinit private var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before api.handleIntent below and before onNewIntent, which uses the lateinit api.
        api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: com.tencent.mm.opensdk.modelbase.BaseReq?) {}

    /**
     * 支付结果回调
     */
    override fun onResp(resp: com.tencent.mm.opensdk.modelbase.BaseResp?) {
        // 0, -4 and -2 match BaseResp.ErrCode ERR_OK, ERR_AUTH_DENIED and ERR_USER_CANCEL. Every
        // branch is empty, and a null resp matches none of them.
        if (resp?.errCode == 0) {

        } else if (resp?.errCode == -4) { // 支付被拒绝

        } else if (resp?.errCode == -2) {     // 支付被取消

        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replaces the stored intent so getIntent() returns the newest payment result.
        setIntent(intent)
        api.handleIntent(intent, this)

    }
}
