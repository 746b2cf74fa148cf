/*
 * Shows the password login screen and sends the account, a hashed password and the push
 * registration ID to the login endpoint. Typing in either field re-checks whether the login button
 * is enabled. The button's handler posts the request and passes the raw body to the
 * ResponseCallback it was bound with; the one built in createPresenter parses that body on the UI
 * thread. On success the token is cached, the user profile is requested, and the activities
 * registered in the companion list are closed together.
 */
package com.garrenor.www.activity.login

import android.app.Activity
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import cn.jpush.android.api.JPushInterface
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.HashUtils
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.RandomUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.model.User
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_login.view.*
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor
import java.io.IOException

/**
 * 登录
 */
class LoginActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_login

    /**
     * Shared by the login flow's screens: this one and RegisterAgreementActivity call push, and
     * one finishAll after a successful login closes them. Entries leave the list only through
     * finishAll.
     */
    companion object {
        //    打开一个个新的Activity，并都放进去，最后一起finish
        private val activityList: MutableList<Activity> = mutableListOf()

        //    获得内部实例
        private val activities: MutableList<Activity>
            get() = activityList

        fun push(activity: Activity) {
            activities.add(activity)
        }

        /**
         * Finishes only activities not already finishing, then empties the list. An activity
         * pushed twice is finished once, because on the second pass isFinishing is already true.
         */
        fun finishAll() {
            for (activity in activities) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            activities.clear()
        }
    }

    override fun initViews() {
        setActivityStackEnabled(false)
        setLoginCheckEnabled(false)
        // Registers this screen so finishAll, called after a successful login, closes it along
        // with the other registered screens.
        push(this)

        hideKeyboardOnTouch()


        setNavBackClick(R.mipmap.icon_nav_back) {
            finish()
        }

        login_register_tv.setOnClickListener(this)
        login_code.setOnClickListener(this)
        login_reset.setOnClickListener(this)
        login_qq_btn.setOnClickListener(this)
        login_wx_btn.setOnClickListener(this)
        login_wb_btn.setOnClickListener(this)

        // Checked shows the password as plain text and unchecked masks it.
        login_psw_visible_cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                login_psw_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                login_psw_edit.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            login_psw_edit.postInvalidate()
            // Changing the transformation can move the cursor, so the selection is put after the
            // last character. With 6 characters typed, the cursor goes to position 6.
            val text = login_psw_edit.text
            if (text is Spannable) {
                Selection.setSelection(text, text.length)
            }
        }

        // Each field gets its own watcher over the content root's first child, so an edit in
        // either one re-checks both. If android.R.id.content is not a ViewGroup or has no child,
        // initViews throws NullPointerException here.
        login_username_edit.addTextChangedListener(LoginButtonWatcher(
                (find<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) ?: throw NullPointerException()
        ))
        login_psw_edit.addTextChangedListener(LoginButtonWatcher(
                (find<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) ?: throw NullPointerException()
        ))
    }

    /**
     * Handles taps on the views registered in initViews. login_btn is not among them, because
     * bindPresenter gives it its own listener.
     */
    override fun onClick(v: View?) {
        when (v) {
            // Register, code login and reset password all open RegisterStepPhoneActivity and
            // differ only in the LOGIN_TYPE extra.
            login_register_tv -> {
                ActivityNavigator.startActivity(this, RegisterStepPhoneActivity::class.java, mapOf("LOGIN_TYPE" to RegisterStepPhoneActivity.registerType))
            }
            login_code -> {
                ActivityNavigator.startActivity(this, RegisterStepPhoneActivity::class.java, mapOf("LOGIN_TYPE" to RegisterStepPhoneActivity.codeLoginType))
            }
            login_reset -> {
                ActivityNavigator.startActivity(this, RegisterStepPhoneActivity::class.java, mapOf("LOGIN_TYPE" to RegisterStepPhoneActivity.resetPswType))
            }
            login_qq_btn, login_wb_btn -> {
                ToastUtil.showToast(this@LoginActivity, getString(R.string.no_open_now))
            }
            login_wx_btn -> {
                if (!App.wxapi.isWXAppInstalled()) {
                    ToastUtil.showToast(this@LoginActivity, getString(R.string.tips_no_wechat_app))
                } else {
                    // Asks the WeChat app for authorization with the snsapi_userinfo scope and a
                    // random 16-character state. The reply is not handled in this class.
                    val req = com.tencent.mm.opensdk.modelmsg.SendAuth.Req()//wechat sdk
                    req.scope = "snsapi_userinfo"
                    req.state = RandomUtil.randomString(16)
                    App.wxapi.sendReq(req)
                }

            }
        }

    }

    /**
     * Finds both fields and login_btn from the view it was given, so that view must be a root
     * containing them. The button is enabled with white text only when both fields are non-empty.
     * For example, username "a" with an empty password leaves it disabled, with the select_tips
     * color.
     */
    class LoginButtonWatcher internal constructor(private val view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Ignores s and reads both fields, so the result is the same whichever field changed.
         */
        override fun afterTextChanged(s: Editable) {
            if (view.login_username_edit.text.isNotEmpty() && view.login_psw_edit.text.isNotEmpty()) {
                view.login_btn.isEnabled = true
                view.login_btn.setBackgroundResource(R.drawable.selector_login_btn_default)
                view.login_btn.textColor = Color.WHITE
            } else {
                view.login_btn.isEnabled = false
                view.login_btn.setBackgroundResource(R.drawable.selector_login_btn)
                view.login_btn.textColor = ContextCompat.getColor(view.context, R.color.select_tips)
            }
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, json: String?) {

                // runOnUiThread lets this run from any thread, such as the network callback in
                // bindPresenter.
                this@LoginActivity.runOnUiThread {
                    // Any exception here ends in the get_info_failure toast. A null json is one
                    // case: Gson returns null, and then reading status.status throws.
                    try {
                        val status = com.google.gson.Gson().fromJson(json, Status :: class.java)
                        // The dialog is built for every response but shown only for the
                        // wrong-password and missing-user codes. Any other status code does
                        // nothing.
                        val rxDialog = com.vondear.rxtools.view.dialog.RxDialogSure(this@LoginActivity)
                        rxDialog.logoView.setImageResource(R.mipmap.logo_home)
                        rxDialog.setTitle(getString(R.string.tips))
                        rxDialog.sureView.setOnClickListener { rxDialog.cancel() }

                        when (status.status) {
                            AppConfig.codeSuccess -> {//登录成功
                                DebugLog.log(TAG, "login token received")
                                App.aCache.put("token", status.token)
                                ToastUtil.showToast(this@LoginActivity, this@LoginActivity.resources.getString(R.string.login_success))

                                ApiClient.enableToken().get(ApiUrls.userUrl, null, null, object : Callback {
                                    // A failed profile fetch is ignored. The login still counts
                                    // and App.user keeps its previous value.
                                    override fun onFailure(call: Call?, e: IOException?) {}
                                    @Throws(IOException::class)
                                    override fun onResponse(call: Call?, response: Response?) {
                                        // The body is read on the calling thread; only the parse
                                        // and the assignment run on the UI thread.
                                        val networkUser = response?.body()?.string()
                                        runOnUiThread {
                                            // A body Gson can't read is ignored as a failed fetch is.
                                            try {
                                                App.user = com.google.gson.Gson().fromJson(networkUser, User :: class.java)
                                            } catch (e: com.google.gson.JsonParseException) {
                                            }
                                        }
                                    }
                                })
                                // Runs right after the profile request is sent, without waiting
                                // for it. App.user is set later, if the profile arrives and
                                // parses.
                                finishAll()
                            }
                            AppConfig.codePasswordWrong -> {
                                rxDialog.setContent(getString(R.string.login_wrong_tips))
                                rxDialog.show()
                            }
                            AppConfig.codeUserMissing -> {
                                rxDialog.setContent(getString(R.string.login_not_exist))
                                rxDialog.show()
                            }
                        }
                    } catch (e : Exception) {
                        this@LoginActivity.runOnUiThread { ToastUtil.showToast(this@LoginActivity, getString(R.string.get_info_failure)) }
                    }

                }//end runOnUiThread
            }

            /**
             * A network failure shows network_error, also posted to the UI thread.
             */
            override fun onFailure(e: IOException?) {
                this@LoginActivity.runOnUiThread { ToastUtil.showToast(this@LoginActivity, getString(R.string.network_error)) }
            }


        }
    }

    /**
     * Gives login_btn a listener that sends the login request and forwards the outcome to
     * callback: an IOException goes to onFailure, and the body text goes to onSuccess with type 0.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        login_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Repeats the watcher's check, so an empty field never sends a request.
                if (login_username_edit.text.isEmpty()) {
                    return
                }
                if (login_psw_edit.text.isEmpty()) {
                    return
                }

                KeyboardHelper.hideKeyboard(this@LoginActivity);

                val account = login_username_edit.text
                // Only the digest of the trimmed password, turned into text with toString, is
                // sent. Spaces typed before or after the password don't change it.
                val password = HashUtils.digest(login_psw_edit.text.trim().toString(), "MD5").toString()
                val pushId = JPushInterface.getRegistrationID(this@LoginActivity)

                ApiClient.post(ApiUrls.loginUrl, mapOf("user_name" to account, "password" to password, "push_id" to pushId), null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        callback.onFailure(e)
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call?, response: Response) {
                        // body()!! throws if the response has no body. The body is passed on
                        // whatever the HTTP status, and the callback decides from the parsed
                        // status field.
                        callback.onSuccess(0, response.body()!!.string())
                    }
                })
            }
        })
    }

}
