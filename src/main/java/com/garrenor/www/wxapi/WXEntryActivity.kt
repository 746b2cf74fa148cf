/*
 * Receives WeChat SDK callbacks for login authorization and sharing. For an approved authorization
 * it posts the returned code and the JPush registration ID to the login endpoint. The server's
 * status then picks one path: success caches "token", fetches the user profile and closes the
 * login screens; the failure code caches "refreshToken" and opens phone registration in
 * bind-WeChat mode; anything else shows a failure toast. OkHttp callbacks arrive off the main
 * thread, so every toast and navigation step is posted through runOnUiThread.
 */
package com.garrenor.www.wxapi

import android.app.Activity
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.activity.login.LoginActivity
import com.garrenor.www.activity.login.RegisterStepPhoneActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.Status
import com.garrenor.www.model.User
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private val tag = "WXEntryActivity"

    /**
     * Every response from WeChat, whatever its content, ends in the finish() at the bottom of the
     * response callback below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the launching intent to the shared App.wxapi with this activity as the handler, so
        // the WeChat result arrives in onResp.
        App.wxapi.handleIntent(intent, this)
    }

    /**
     * 请求回调
     */
    override fun onReq(req: com.tencent.mm.opensdk.modelbase.BaseReq?) {

    }

    /**
     * 响应回调：如分享、登陆授权
     */
    override fun onResp(resp: com.tencent.mm.opensdk.modelbase.BaseResp) {
        DebugLog.log(tag, "错误信息：${resp.errStr}")
        DebugLog.log(tag, "错误码：${resp.errCode}")
        // Error codes other than the three handled here show no toast and go straight to finish().
        when(resp.errCode) {


            // 拒绝授权 | 取消
            BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // Only typeAuth picks the login-failed toast; any other value of resp.type is
                // treated as a share and shows the share-failure text.
                if (typeAuth == resp.type) {
                    ToastUtil.showToast(this,getString(R.string.login_failed))
                } else {
                    ToastUtil.showToast(this,"分享失败")
                }
            }

            // 用户同意
            BaseResp.ErrCode.ERR_OK -> {
                // 授权
                val type = resp.type
                // typeAuth and typeShare are declared below onResp, but they are instance
                // properties set at construction, so they hold their values before onCreate
                // triggers any callback.
                if (type == typeAuth) {
                    // 获取到 code
                    val code = (resp as SendAuth.Resp).code
                    // 使用 code
                    val registrationID = JPushInterface.getRegistrationID(this)
                    ApiClient.post(ApiUrls.wxLoginUrl,
                            mutableMapOf("code" to code,"push_id" to registrationID),
                            null,object: Callback{
                        override fun onResponse(call: Call?, response: Response?) {
                            // A missing body leaves result null; Gson.fromJson(null) returns null,
                            // so reading status.status throws, and the catch below shows
                            // get_info_failure.
                            val result = response?.body()?.string()
                            DebugLog.log(tag,result.toString())
                            // Posted to the UI thread because toasts and startActivity must run on
                            // the main thread, not on OkHttp's callback thread.
                            runOnUiThread {
                                try {
                                    val status = Gson().fromJson(result, Status::class.java)
                                    // Both branches require a non-empty token: a codeSuccess
                                    // status with an empty token falls through to the login_failed
                                    // toast.
                                    if (status.status == AppConfig.codeSuccess && status.token.length > 0 ) { // 登陆成功
                                        // 设置 token
                                        App.aCache.put("token", status.token)
                                        ToastUtil.showToast(this@WXEntryActivity,getString(R.string.login_success))

                                        // 获取用户信息
                                        ApiClient.enableToken().get(ApiUrls.userUrl, null,null,object: Callback{
                                            override fun onResponse(call: Call?, response: Response?) {
                                                val result = response?.body()?.string()
                                                runOnUiThread {
                                                    // A body Gson can't read (an error page) is
                                                    // ignored as a failed fetch is.
                                                    try {
                                                        // On success this replaces App.user; nothing else
                                                        // waits for it here.
                                                        App.user = Gson().fromJson(result, User::class.java)
                                                    } catch (exception: JsonParseException) {
                                                    }
                                                }
                                            }
                                            // A network failure on the profile request leaves
                                            // App.user unchanged and shows nothing.
                                            override fun onFailure(call: Call?, e: IOException?) {
                                            }
                                        })
                                        // Runs as soon as the user request is queued, before
                                        // App.user is set.
                                        LoginActivity.finishAll()
                                    } else if (status.status == AppConfig.codeFailure && status.token.length > 0){ // 需要注册手机号
                                        // 设置刷新 token
                                        App.aCache.put("refreshToken", status.token)
                                        ActivityNavigator.startActivity(this@WXEntryActivity, RegisterStepPhoneActivity::class.java,mutableMapOf(
                                                "LOGIN_TYPE" to RegisterStepPhoneActivity.bindWechatType
                                        ))
                                    } else {
                                        ToastUtil.showToast(this@WXEntryActivity,getString(R.string.login_failed))
                                    }
                                } catch (exception: Exception) {
                                    // Catches the null-status case as well as malformed JSON, both
                                    // reported as get_info_failure.
                                    ToastUtil.showToast(this@WXEntryActivity,getString(R.string.get_info_failure))
                                }
                            }
                        }

                        override fun onFailure(call: Call?, e: IOException?) {
                            runOnUiThread {
                                // A failed login request shows only the network_error toast; no
                                // token is cached.
                                ToastUtil.showToast(this@WXEntryActivity,getString(R.string.network_error))
                            }
                        }
                    })
                }
                // 分享
                if (type == typeShare) {

                }
            }
        }
        // Runs for every value of resp.errCode, so the activity closes before the login requests return.
        finish()
    }

    /**
     * 授权类型
     */
    private val typeAuth = ConstantsAPI.COMMAND_SENDAUTH
    /**
     * 分享类型
     */
    private val typeShare = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX

}
