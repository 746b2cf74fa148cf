/*
 * Collects the new password on the last step of a phone-based register or password-reset flow and
 * submits it with the phone, code and format passed in through the intent. initViews reads the
 * extras and wires a checkbox that shows or hides the password. It adds a text watcher that
 * enables the submit button at six characters, then picks one click handler by CODE_TYPE: a POST
 * to userUrl for registration or a PUT to forgetUrl for a reset. Both handlers send an MD5 hash of
 * the trimmed password through ApiClient, then parse a Status from the reply with Gson on the UI
 * thread and show a toast for each known status code. On success, registration stores the returned
 * token in App.aCache, and both paths call LoginActivity.finishAll.
 */
package com.garrenor.www.activity.login

import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.support.v4.content.ContextCompat

import okhttp3.Response
import okhttp3.Callback

import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.HashUtils
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.widget.EditTextWithDelete

import java.io.IOException

@Suppress("NAME_SHADOWING")
class RegisterStepPswActivity : BaseActivity() {

    override fun initViews() {
        setActivityStackEnabled(false)
        setLoginCheckEnabled(false)

        // This runs before either click handler is wired; both success branches later call
        // LoginActivity.finishAll.
        LoginActivity.push(this)

        KeyboardHelper.bind(findViewById<EditTextWithDelete>(ViewId.register_psw_edit))

        hideKeyboardOnTouch()
        setNavBackClick(R.mipmap.icon_nav_back) {
            finish()
        }
        // The watcher gets the root of the inflated layout, the first child of
        // android.R.id.content, and looks up the field and button from it on each change. The !!
        // throws if the content view has no child, so the layout must already be set when
        // initViews runs.
        findViewById<EditTextWithDelete>(ViewId.register_psw_edit).addTextChangedListener(PasswordTextWatcher(
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!))
        //接收传递的参数
        val bundle = intent.extras
        // bundle!! throws if the activity was started without extras; a missing "format", "phone"
        // or "code" key yields null, which then goes into the request map as a null value.
        val format = bundle!!.getString("format")
        val phone = bundle.getString("phone")
        val code = bundle.getString("code")

        // checkbox checked listener
        findViewById<CheckBox>(ViewId.register_psw_visible_cb).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // 如果选中，显示密码
                findViewById<EditTextWithDelete>(ViewId.register_psw_edit)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                // 否则隐藏密码
                findViewById<EditTextWithDelete>(ViewId.register_psw_edit)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // postInvalidate asks for a redraw so the field shows the new masking right after the
            // transformation method is swapped.
            findViewById<EditTextWithDelete>(ViewId.register_psw_edit).postInvalidate()
            //切换后将EditText光标置于最后一行
            val spanText = findViewById<EditTextWithDelete>(ViewId.register_psw_edit).text
            // Setting the selection to the text length puts the cursor after the last character
            // after the switch, e.g. at index 8 for an eight-character password.
            if (spanText is Spannable) {
                Selection.setSelection(spanText, spanText.length)
            }
        }

        // If CODE_TYPE is null or matches neither constant on RegisterStepPhoneActivity, no click
        // listener is set and the button does nothing.
        val codeType = intent.extras!!.getString("CODE_TYPE")
        if (codeType == RegisterStepPhoneActivity.registerType) {
            // register button application
            findViewById<Button>(ViewId.register_psw_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The watcher counts the untrimmed text, so "  abcd  " enables the button at 8
                    // characters while only "abcd" is hashed and sent.
                    val password = findViewById<EditTextWithDelete>(ViewId.register_psw_edit).text.trim().toString()
                    // hash password with MD5
                    val encryptedPsw = HashUtils.digest(password, "MD5").toString()
                    val params = mapOf("format" to format, "code" to code, "phone" to phone, "password" to encryptedPsw)
                    // OkHttp calls these callbacks off the main thread, so every toast and UI call
                    // inside is wrapped in runOnUiThread.
                    ApiClient.post(ApiUrls.userUrl, params, null, object : Callback {
                        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                            runOnUiThread {
                                ToastUtil.showToast(this@RegisterStepPswActivity, getString(R.string.network_error))
                            }
                        }

                        override fun onResponse(call: okhttp3.Call?, response: Response) {
                            // The body is read here on the network thread, before switching
                            // threads, because string() does blocking I/O and consumes the body. A
                            // null body gives null, and Gson returns null for null input, so
                            // status.status then throws inside the try and the network-error toast
                            // is shown.
                            val responseString = response.body()?.string()
                            runOnUiThread {
                                try {
                                    val status = com.google.gson.Gson().fromJson(responseString, Status::class.java)
                                    // Status codes other than these three match no branch and
                                    // produce no toast.
                                    when (status.status) {
                                        AppConfig.codeSuccess -> {
                                            ToastUtil.showToast(
                                                    this@RegisterStepPswActivity,
                                                    resources.getString(R.string.register_success)
                                            )
                                            // The token is cached under the "token" key before
                                            // finishAll runs.
                                            App.aCache.put("token", status.token)
                                            LoginActivity.finishAll()
                                        }
                                        AppConfig.codeSmsWrong -> {
                                            ToastUtil.showToast(this@RegisterStepPswActivity, resources.getString(R.string.sms_wrong))
                                        }
                                        AppConfig.codeLoginFailed -> {
                                            ToastUtil.showToast(this@RegisterStepPswActivity, resources.getString(R.string.tips_server_error))
                                        }
                                    }
                                } catch (unknownException: Exception) {
                                    // Malformed JSON or any other exception while handling the
                                    // reply shows the same toast as a failed request.
                                    ToastUtil.showToast(this@RegisterStepPswActivity, getString(R.string.network_error))
                                }
                            }
                        }
                    })
                }
            })

        } else if (codeType == RegisterStepPhoneActivity.resetPswType) {
            // reset password
            findViewById<Button>(ViewId.register_psw_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val password = findViewById<EditTextWithDelete>(ViewId.register_psw_edit).text.trim().toString()
                    // 以MD5对密码进行哈希
                    val encryptedPsw = HashUtils.digest(password, "MD5").toString()
                    val params = mapOf("format" to format, "code" to code, "phone" to phone, "password" to encryptedPsw)
                    ApiClient.put(ApiUrls.forgetUrl, params, null, object : Callback {
                        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                            runOnUiThread {
                                ToastUtil.showToast(this@RegisterStepPswActivity, getString(R.string.network_error))
                            }
                        }

                        // Here the response parameter is nullable, so a null response also reaches
                        // Gson as null and ends in the catch below.
                        override fun onResponse(call: okhttp3.Call?, response: Response?) {
                            val responseString = response?.body()?.string()
                            runOnUiThread {
                                try {
                                    val status = com.google.gson.Gson().fromJson(responseString, Status::class.java)
                                    when (status.status) {
                                        AppConfig.codeSuccess -> {
                                            ToastUtil.showToast(
                                                    this@RegisterStepPswActivity,
                                                    resources.getString(R.string.update_success)
                                            )
                                            // Unlike registration, a reset stores no token; after
                                            // finishAll it calls LoginChecker.checkLogin with this
                                            // activity.
                                            LoginActivity.finishAll()
                                            LoginChecker.checkLogin(this@RegisterStepPswActivity)
                                        }
                                        AppConfig.codeSmsWrong -> {
                                            ToastUtil.showToast(this@RegisterStepPswActivity, resources.getString(R.string.sms_wrong))
                                        }
                                        AppConfig.codeLoginFailed -> {
                                            ToastUtil.showToast(this@RegisterStepPswActivity, resources.getString(R.string.tips_server_error))
                                        }
                                    }
                                } catch (ex: Exception) {
                                    ToastUtil.showToast(this@RegisterStepPswActivity, getString(R.string.network_error))
                                }
                            }
                        }
                    })
                }
            })
        }
    }

    /**
     * Only afterTextChanged does work: it re-reads the field's full length on every edit. With 5
     * characters the button is disabled, with the grey selector and the select_tips colour; at 6
     * it is enabled with the default selector and white text.
     */
    class PasswordTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?,
                                       start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?,
                                   start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            if (view.findViewById<EditTextWithDelete>(ViewId.register_psw_edit).text.length >= 6) {
                view.findViewById<Button>(ViewId.register_psw_btn).isEnabled = true
                // Background and text colour are switched together with isEnabled, so the button's
                // look follows its enabled state.
                view.findViewById<Button>(ViewId.register_psw_btn).setBackgroundResource(R.drawable.selector_login_btn_default)
                view.findViewById<Button>(ViewId.register_psw_btn).setTextColor(Color.WHITE)
            } else {
                view.findViewById<Button>(ViewId.register_psw_btn).isEnabled = false
                view.findViewById<Button>(ViewId.register_psw_btn).setBackgroundResource(R.drawable.selector_login_btn)
                @Suppress("DEPRECATION")
                view.findViewById<Button>(ViewId.register_psw_btn).setTextColor(ContextCompat.getColor(view.context, R.color.select_tips))
            }
        }
    }

    /**
     * BaseActivity uses this layout id; the ViewId lookups in initViews and the watcher must exist
     * in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_register_step_psw
    }

    /**
     * Clicks are handled by the listeners set in initViews, so this override stays empty.
     */
    override fun onClick(v: View?) {
    }

    /**
     * This screen has no presenter logic, so it supplies a NoOpCallback and bindPresenter has
     * nothing to bind.
     */
    override fun createPresenter(): ResponseCallback {
        return NoOpCallback()
    }

    override fun bindPresenter(callback: ResponseCallback) {
    }


}
