/*
 * Shows the screen where the user enters an SMS code for a phone number, and chooses what the
 * confirm button does from the CODE_TYPE extra. Five flows are possible: register and password
 * reset verify the code and then open the password step; code login stores the returned token; the
 * user-centre flow copies a refreshed profile into App.user; the third-party flow binds the phone,
 * stores the token and fetches the profile. OkHttp delivers every result on a background thread,
 * so each UI change is posted back with runOnUiThread. A countdown timer keeps the resend button
 * disabled. Resending goes through createPresenter, bindPresenter and ResultCallbackAdapter.
 * Screens registered with LoginActivity.push are all closed by LoginActivity.finishAll when a flow
 * succeeds.
 */
package com.garrenor.www.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.activity.user.UserinfoActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.model.User
import com.garrenor.www.widget.EditTextWithDelete
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import cn.jpush.android.api.JPushInterface
import kotlinx.android.synthetic.main.activity_register_step_code.*
import kotlinx.android.synthetic.main.activity_register_step_code.view.*
import java.io.IOException

class RegisterStepCodeActivity : BaseActivity() {

    /**
     * Read from the "phone" extra in initViews. Most requests send it as "phone", but the
     * code-login request sends it as "user_name".
     */
    private var phone: String = ""
    /**
     * Read from the "format" extra and sent unchanged in every request and in the args handed to
     * the password step.
     */
    private var format: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_register_step_code
    }

    override fun initViews() {
        /**
         * 各个入口登录跳转
         *  registerType:注册
         *  codeLoginType:验证码登录
         *  resetPswType:重置密码
         *  updateMobileType:用户中心跳转
         *  bindWechatType:三方登录后绑定手机号
         */
        setActivityStackEnabled(false)
        // Both checks are turned off before anything else runs, because the user may not be logged
        // in on this screen.
        setLoginCheckEnabled(false)
        // Registering here lets LoginActivity.finishAll close this screen along with the
        // rest of the login flow.
        LoginActivity.push(this)
        // Both extras are required. The !! on the bundle and on each string throws as soon as one
        // of them is absent, so the screen cannot open without a phone and a format.
        format = intent.extras!!.getString("format")!!
        phone = intent.extras!!.getString("phone")!!
        // The keyboard opens on the code field at once, so the user can type the code without
        // tapping first.
        KeyboardHelper.showKeyboard(code_edit)
        hideKeyboardOnTouch()
        /**
         *  返回按钮
         */
        setNavBackClick(R.mipmap.icon_nav_back) {
            onBackPressed()
        }
        /**
         *  验证码输入长度判断
         */
        val rootView = findViewById<View>(android.R.id.content) as? ViewGroup
        // The first child of android.R.id.content is the inflated layout root. CodeTextWatcher
        // finds code_edit and code_btn through this view, so a missing child fails here through
        // the !!.
        val contentView = rootView?.getChildAt(0)
        code_edit.addTextChangedListener(CodeTextWatcher(contentView!!))
        /**
         *  验证码逻辑处理
         */
        when (this.intent.extras!!.getString("CODE_TYPE")) {
        // 注册逻辑
            RegisterStepPhoneActivity.registerType -> {
                /**
                 * 注册下一步按钮
                 */
                code_btn.setOnClickListener {
                    // The text is trimmed, but the watcher enables the button on the untrimmed
                    // length. Six spaces therefore enable the button, trim to "", and send
                    // nothing.
                    val code = code_edit.text.toString().trim()
                    if (code.isNotEmpty()) {
                        val params = mapOf(
                                "format" to format,
                                "phone" to phone,
                                "code" to code
                        )
                        // Sends format, phone and code to the verify endpoint. The null third
                        // argument is passed straight to ApiClient.
                        ApiClient.post(ApiUrls.verifyUrl, params, null, object : Callback {
                            override fun onFailure(call: Call?, e: IOException?) {
                                // onFailure runs on OkHttp's thread, so the toast has to be posted
                                // to the UI thread.
                                runOnUiThread {
                                    ToastUtil.showToast(this@RegisterStepCodeActivity, getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: Call?, response: Response) {
                                // The body is read on the callback thread before the switch to the
                                // UI thread, so the UI thread does no network reading.
                                val body = response.body()?.string()
                                runOnUiThread {
                                    try {
                                        // Gson gives null for a null body, so status.status then
                                        // throws. The catch below turns that throw into an
                                        // "error:" toast.
                                        val status = Gson().fromJson(body, Status::class.java)
                                        // The when has no else branch, so any status code other
                                        // than the ones listed shows no message and leaves the
                                        // screen as it is.
                                        when (status.status) {
                                            AppConfig.codeSuccess -> {
                                                // success
                                                val args = mapOf(
                                                        "format" to format,
                                                        "code" to code,
                                                        "phone" to phone,
                                                        "CODE_TYPE" to RegisterStepPhoneActivity.registerType
                                                )
                                                // The verified code travels on with format and
                                                // phone, so the password step receives everything it
                                                // needs to finish registration.
                                                ActivityNavigator.startActivity(this@RegisterStepCodeActivity, RegisterStepPswActivity::class.java, args)
                                            }
                                            AppConfig.codeSmsWrong -> {
                                                // failed
                                                ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.sms_wrong))
                                            }
                                        }
                                    } catch (e: Exception) {
                                        ToastUtil.showToast(this@RegisterStepCodeActivity, "error:${e.message}")
                                    }
                                }
                            }
                        })
                    }
                }
            }
        // 验证码登录逻辑
            RegisterStepPhoneActivity.codeLoginType -> {
                /**
                 * 验证码登录
                 */
                code_btn.setOnClickListener {
                    val code = code_edit.text.toString().trim()
                    if (code.isNotEmpty()) {
                        val params = mapOf(
                                "format" to format,
                                "user_name" to phone,
                                "code" to code
                        )
                        // Code login posts to the login endpoint, and the phone number goes under
                        // the "user_name" key instead of "phone".
                        ApiClient.post(ApiUrls.loginUrl, params, null, object : Callback {
                            override fun onFailure(call: Call?, e: IOException?) {
                                runOnUiThread {
                                    ToastUtil.showToast(this@RegisterStepCodeActivity, getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: Call?, response: Response) {
                                val body = response.body()?.string()
                                runOnUiThread {
                                    try {
                                        val status = Gson().fromJson(body, Status::class.java)
                                        // Logs the whole parsed Status before the branch on its
                                        // code.
                                        DebugLog.log(TAG, "$status")
                                        when (status.status) {
                                            AppConfig.codeSuccess -> {
                                                // successful login and jump to previous activity
                                                ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.login_success))
                                                // The token is stored before finishAll closes
                                                // every screen registered through
                                                // LoginActivity.push.
                                                App.aCache.put("token", status.token)
                                                LoginActivity.finishAll()
                                            }
                                            // Code login is the only flow that tells a failed
                                            // login apart from a wrong SMS code.
                                            AppConfig.codeLoginFailed -> {
                                                // failed
                                                ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.login_failed))
                                            }
                                            AppConfig.codeSmsWrong -> {
                                                // failed
                                                ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.sms_wrong))
                                            }
                                        }
                                    } catch (e: Exception) {
                                        ToastUtil.showToast(this@RegisterStepCodeActivity, "error:${e.message}")
                                    }
                                }
                            }
                        })
                    }
                }
            }
        // 重置密码逻辑
            RegisterStepPhoneActivity.resetPswType -> {
                /**
                 * 重置密码下一步按钮
                 */
                code_btn.setOnClickListener {
                    val code = code_edit.text.toString().trim()
                    if (code.isNotEmpty()) {
                        val params = mapOf(
                                "format" to format,
                                "phone" to phone,
                                "code" to code
                        )
                        // The request is the same as in the register flow. Only the CODE_TYPE
                        // passed to the password step differs: resetPswType instead of
                        // registerType.
                        ApiClient.post(ApiUrls.verifyUrl, params, null, object : Callback {
                            override fun onFailure(call: Call?, e: IOException?) {
                                runOnUiThread {
                                    ToastUtil.showToast(this@RegisterStepCodeActivity, getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: Call?, response: Response) {
                                val body = response.body()?.string()
                                runOnUiThread {
                                    try {
                                        val status = Gson().fromJson(body, Status::class.java)
                                        when (status.status) {
                                            AppConfig.codeSuccess -> {
                                                // success
                                                val args = mapOf(
                                                        "format" to format,
                                                        "phone" to phone,
                                                        "code" to code,
                                                        "CODE_TYPE" to RegisterStepPhoneActivity.resetPswType
                                                )
                                                ActivityNavigator.startActivity(this@RegisterStepCodeActivity, RegisterStepPswActivity::class.java, args)
                                            }
                                            AppConfig.codeSmsWrong -> {
                                                ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.sms_wrong))
                                            }
                                        }
                                    } catch (e: Exception) {
                                        ToastUtil.showToast(this@RegisterStepCodeActivity, "error:${e.message}")
                                    }
                                }
                            }
                        })
                    }
                }
            }
        // 用户中心重新绑定手机号
            RegisterStepPhoneActivity.updateMobileType -> {
                code_btn.setOnClickListener {
                    val code = code_edit.text.toString().trim()
                    if (code.isNotEmpty()) {
                        val params = mapOf(
                                "format" to format,
                                "phone" to phone,
                                "code" to code
                        )
                        // This is a GET with the token turned on, and it carries format, phone and
                        // code as params.
                        ApiClient.enableToken().get(ApiUrls.userUrl, params, null, object : Callback {
                            override fun onFailure(call: Call?, e: IOException?) {
                                runOnUiThread {
                                    ToastUtil.showToast(this@RegisterStepCodeActivity, getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: Call?, response: Response) {
                                // The body is parsed on OkHttp's thread, and only the UI work is
                                // posted. Any parse or read exception shows update_failure, and a
                                // non-success status shows nothing.
                                try {
                                    val body = response.body()?.string()
                                    val userResponse = Gson().fromJson<UserinfoActivity.Companion.UpdateUser>(body, UserinfoActivity.Companion.UpdateUser::class.java)
                                    // This flow checks status on UpdateUser, not
                                    // Status.status as the other flows do.
                                    if (userResponse.status == AppConfig.codeSuccess) {
                                        runOnUiThread {
                                            // Five fields are copied into the existing App.user
                                            // rather than replacing it. If App.user is null, the
                                            // safe calls skip every copy, but the toast and
                                            // finishAll still run.
                                            App.user?.avatar = userResponse.user.avatar
                                            App.user?.sex = userResponse.user.sex
                                            App.user?.mobilePhone = userResponse.user.mobilePhone
                                            App.user?.nickName = userResponse.user.nickName
                                            App.user?.birthday = userResponse.user.birthday
                                            ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.update_success))
                                            LoginActivity.finishAll()
                                        }
                                    }
                                } catch (e: Exception) {
                                    runOnUiThread { ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.update_failure)) }
                                }
                            }
                        })
                    }
                }
            }
        // 三方登录后绑定手机号
            RegisterStepPhoneActivity.bindWechatType -> {
                code_btn.setOnClickListener {
                    val code = code_edit.text.toString().trim()
                    if (code.isNotEmpty()) {
                        // The push registration id and the cached refresh token go with the bind
                        // request. A refresh token missing from the cache is sent as "".
                        val id = JPushInterface.getRegistrationID(this)
                        val refreshToken = App.aCache.getAsString("refreshToken") ?: ""
                        val params = mapOf(
                                "format" to format,
                                "phone" to phone,
                                "code" to code,
                                "push_id" to id,
                                "refresh_token" to refreshToken
                        )
                        ApiClient.post(ApiUrls.bindWechatUrl, params, null, object : Callback {
                            override fun onFailure(call: Call?, e: IOException?) {
                                runOnUiThread {
                                    ToastUtil.showToast(this@RegisterStepCodeActivity, getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: Call?, response: Response) {
                                try {
                                    val body = response.body()?.string()
                                    DebugLog.log(TAG, "bind response length: ${body?.length}")
                                    val status = Gson().fromJson(body, Status::class.java)
                                    // Success needs both the success status and a non-empty token.
                                    // Any other result shows no message and keeps the screen open.
                                    if (status.status == AppConfig.codeSuccess && status.token.isNotEmpty()) {
                                        runOnUiThread {
                                            App.aCache.put("token", status.token)
                                            ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.login_success))
                                            // This profile fetch is not awaited. finishAll
                                            // runs right after it, so the profile usually arrives
                                            // after this screen has closed. If the fetch fails,
                                            // App.user is left unchanged.
                                            ApiClient.enableToken().get(ApiUrls.userUrl, null, null, object : Callback {
                                                override fun onFailure(call: Call?, e: IOException?) {
                                                    // empty
                                                }

                                                override fun onResponse(call: Call?, response: Response?) {
                                                    // SaveUserRunnable is built on OkHttp's thread, so
                                                    // its body is read there. Only the Gson parse and
                                                    // the App.user write run on the UI thread.
                                                    runOnUiThread(SaveUserRunnable(response))
                                                }
                                            })
                                            LoginActivity.finishAll()
                                        }
                                    }
                                } catch (e: Exception) {
                                    runOnUiThread { ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.update_failure)) }
                                }
                            }
                        })
                    }
                }
            }
        }
        /**
         *  倒计时按钮点击
         */
        code_countdown_btn.isEnabled = false
        // The countdown runs for 60000 ms with a tick every 60 ms. The seconds label is therefore
        // rewritten many times per second but changes only once per second.
        CodeCountDownTimer(this, code_countdown_btn,
                60000L,
                60L)
                .start()
        code_countdown_btn.background = ContextCompat.getDrawable(this, R.drawable.selector_code_btn_default)
        code_countdown_btn.setOnClickListener {
            // Clicks are gated twice: the button stays disabled during the countdown, and
            // canResend must also be true. CodeCountDownTimer.onFinish sets canResend back to
            // true.
            if (canResend) {
                // The button is disabled again before the new timer starts, so a second tap cannot
                // start a second overlapping countdown.
                code_countdown_btn.isEnabled = false
                code_countdown_btn.background = ContextCompat.getDrawable(this, R.drawable.selector_code_btn_default)
                CodeCountDownTimer(this, code_countdown_btn,
                        60000L,
                        60L)
                        .start()
                // Each resend builds a new ResponseCallback and posts the SMS request. The
                // countdown has already restarted by then, whatever the request's outcome.
                bindPresenter(createPresenter())
            }
        }
    }

    /**
     * Clicks are handled by the listeners set in initViews, not here.
     */
    override fun onClick(v: View?) {
        // empty
    }

    /**
     * Handles the result of a resend request. Only the failure and rate-limit codes show a toast,
     * so a successful send is silent apart from the running countdown.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            /**
             * type is not read here. ResultCallbackAdapter always passes 0 for it.
             */
            override fun onSuccess(type: Any, body: String?) {
                // This runs on OkHttp's thread through ResultCallbackAdapter, which is why it
                // posts to the UI thread.
                runOnUiThread {
                    try {
                        val status = Gson().fromJson(body, Status::class.java)
                        when (status.status) {
                            AppConfig.codeFailure -> ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.sms_failed))
                            AppConfig.codeRateLimited -> ToastUtil.showToast(this@RegisterStepCodeActivity, resources.getString(R.string.sms_often))
                        }
                    } catch (e: Exception) {
                        ToastUtil.showToast(this@RegisterStepCodeActivity, "error:${e.message}")
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread { ToastUtil.showToast(this@RegisterStepCodeActivity, getString(R.string.network_error)) }
            }
        }
    }

    /**
     * Posts format and phone to the SMS endpoint. The OkHttp callback is wrapped so that the
     * presenter-style callback receives the result.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        val params = mapOf(
                "format" to format,
                "phone" to phone
        )
        ApiClient.post(ApiUrls.smsUrl, params, null, ResultCallbackAdapter(callback))
    }

    /**
     * Both the nav back button and the system back key come here. Only the sure button calls the
     * superclass onBackPressed and leaves; cancel just closes the dialog.
     */
    override fun onBackPressed() {
        val dialog = RxDialogSureCancel(this)
        dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
        dialog.setContent(getString(R.string.tips_not_finish_register))
        dialog.setSureListener(View.OnClickListener {
            // super@RegisterStepCodeActivity is needed here: a plain call would reach this
            // override again and reopen the dialog.
            super@RegisterStepCodeActivity.onBackPressed()
        })
        dialog.setCancelListener(View.OnClickListener {
            dialog.cancel()
        })
        dialog.show()
    }

    companion object {
        /**
         * Lives in the companion, so every instance of this screen in the process shares one
         * value, and it outlasts any single activity.
         */
        var canResend = true
    }

    /**
     * Turns an OkHttp Callback into a ResponseCallback. Both methods are called on OkHttp's
     * thread, so the wrapped callback must post any UI work itself.
     */
    private class ResultCallbackAdapter(private val callback: ResponseCallback) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response) {
            // The body is read to a string here, and 0 is passed as the type argument.
            callback.onSuccess(0, response.body()!!.string())
        }
    }

    /**
     * Enables code_btn once the code reaches 6 characters. For example, 5 characters give a
     * disabled button with select_tips text, and 6 or more give an enabled button with white text.
     */
    class CodeTextWatcher(private val view: View) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Reads the field through the layout root rather than through s. Both hold the same
            // text after a change.
            val code: EditTextWithDelete = view.code_edit
            if (code.text.length >= 6) {
                view.code_btn.isEnabled = true
                view.code_btn.setBackgroundResource(R.drawable.selector_login_btn_default)
                view.code_btn.setTextColor(Color.WHITE)
            } else {
                view.code_btn.isEnabled = false
                view.code_btn.setBackgroundResource(R.drawable.selector_login_btn)
                view.code_btn.setTextColor(ContextCompat.getColor(view.context, R.color.select_tips))
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // empty
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // empty
        }
    }

    /**
     * Shows a seconds countdown on button and restores it when the time runs out. startMillis is
     * the total time and intervalMillis is the tick period.
     */
    class CodeCountDownTimer(private val activity: Activity, private val button: Button, private val startMillis: Long, private val intervalMillis: Long) : CountDownTimer(startMillis, intervalMillis) {
        override fun onFinish() {
            button.text = activity.resources.getText(R.string.tips_countdown)
            button.background = ContextCompat.getDrawable(activity, R.drawable.selector_code_btn)
            button.isEnabled = true
            // Resetting the shared flag here is what lets the resend click proceed on a later tap.
            canResend = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // The seconds come from integer division. For example, 45230 ms left gives 45 and the
            // label ends in "45s", and the last ticks under 1000 ms show "0s".
            button.text = activity.resources.getText(R.string.tips_countdown).toString() + (millisUntilFinished / 1000) + "s"
        }
    }

    /**
     * Replaces App.user wholesale with the parsed body on the UI thread. The body is read where the
     * runnable is made, on OkHttp's thread. A null response or body gives a null App.user, because
     * Gson returns null for null input; a body Gson can't read leaves App.user as it was.
     */
    private class SaveUserRunnable(val response: Response?) : Runnable {
        /**
         * Read when the runnable is constructed, so the body is consumed on the thread that
         * creates it, not in run.
         */
        private val body = response?.body()?.string()

        override fun run() {
            try {
                // Malformed JSON raises JsonSyntaxException, which is a subclass of
                // JsonParseException, so it lands in the catch below.
                App.user = Gson().fromJson(body, User::class.java)
            } catch (e: JsonParseException) {
                // not a user: App.user is kept
            }
        }
    }
}
