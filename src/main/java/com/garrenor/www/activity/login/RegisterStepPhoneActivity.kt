/*
 * Collects a country code and phone number as the first step of several phone-based flows, chosen
 * by the LOGIN_TYPE extra: register, code_login, reset_psw, update_mobile or bind_wechat.
 * initViews picks one branch, which sets the button's label and its click handler. That handler
 * posts format, phone and CODE_TYPE to the user-exists check. If the status is the one the flow
 * expects, it opens RegisterStepCodeActivity with the same map; bind_wechat skips the check.
 * PhoneTextWatcher enables the button once six characters are typed, and the lazily built location
 * picker rewrites the code field that every handler reads.
 */
package com.garrenor.www.activity.login

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.widget.EditTextWithDelete
import org.jetbrains.anko.textColor
import java.io.IOException

class RegisterStepPhoneActivity : BaseActivity() {
    /**
     * Stays null until the first tap on the location label, then is reused, so the action sheet is
     * built at most once per activity instance.
     */
    private var locationPicker: com.bigkoo.alertview.AlertView? = null

    /**
     * Runs once when the page is built. The watcher, location picker and back button are wired
     * whatever LOGIN_TYPE holds. The watcher gets the first child of android.R.id.content, the
     * root of this layout, so it can find register_btn by itself, and the !! throws if that root
     * is absent. A LOGIN_TYPE matching none of the five companion strings leaves register_btn with
     * no click handler.
     */
    override fun initViews() {
        setActivityStackEnabled(false)
        setLoginCheckEnabled(false)
        LoginActivity.push(this)
        // Opens the soft keyboard on the phone field as soon as the page is set up.
        KeyboardHelper.showKeyboard(findViewById<EditTextWithDelete>(R.id.register_phone_edit))
        hideKeyboardOnTouch()

        // location picker
        findViewById<LinearLayout>(R.id.register_phone_location_layout_v).visibility = View.VISIBLE
        // agree layout
        findViewById<LinearLayout>(R.id.register_phone_agree_layout).visibility = View.VISIBLE

        // register phone listener
        findViewById<EditTextWithDelete>(R.id.register_phone_edit).addTextChangedListener(
                PhoneTextWatcher((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!)
        )

        // 从loginType中获取该activity的主要功能
        val loginType = intent.extras.getString("LOGIN_TYPE")
        // == compares string contents here. Only the register branch keeps the agreement row
        // visible and the button's layout text; every other branch hides the row and sets its own
        // label.
        if (loginType == registerType) {
            // The code and number are read at click time, not at setup, so a country chosen in the
            // picker later is still used.
            findViewById<Button>(R.id.register_btn).setOnClickListener {
                // 国家代码number
                val locationNumber = findViewById<TextView>(R.id.register_phone_location_number).text.toString().replace("+", "")
                // 用户输入的手机后几位
                val phone = findViewById<EditTextWithDelete>(R.id.register_phone_edit).text.trim().toString()

                // The branch's own type string is sent as CODE_TYPE, so both the server check and
                // the code page know which flow this is.
                val codeType = registerType
                // The same map serves as the request body for the check and as the extras for
                // RegisterStepCodeActivity. Example: a code label "+12" and input " 5550123 " give
                // format "12" and phone "5550123".
                val params = mapOf(
                        "format" to locationNumber,
                        "phone" to phone,
                        "CODE_TYPE" to codeType
                )

                // checkout if phone number is used
                ApiClient.post(ApiUrls.userHasUrl, params, null, object : Callback {
                    // Runs when no response arrives; the toast is posted with runOnUiThread
                    // because this callback is not assumed to be on the UI thread.
                    override fun onFailure(call: Call?, e: IOException?) {
                        // 在主线程中运行
                        runOnUiThread {
                            // 显示网络提示
                            ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                        }
                    }

                    // Only the JSON status field decides the outcome; the HTTP status code of the
                    // response is never checked.
                    override fun onResponse(call: Call?, response: Response) {
                        // The whole body is read before switching threads, so the blocking read
                        // stays off the UI thread. A null body() gives null here, which ends in
                        // the network-error toast below.
                        val body = response.body()?.string()
                        // 在主线程中运行
                        runOnUiThread {
                            // A fresh Gson is made for each response; nothing is shared between
                            // clicks.
                            val gson = com.google.gson.Gson()
                            // An empty or unreadable reply is shown as the network error.
                            val status = try {
                                gson.fromJson(body, Status::class.java).status
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                                // Returns from the runOnUiThread lambda only, which skips the
                                // status checks below.
                                return@runOnUiThread
                            }
                            // For register and update-mobile, the success status means the number
                            // is free, so the flow goes on to the code page. The user-exists
                            // status shows user_exist. Any other status does nothing at all.
                            if (status == AppConfig.codeSuccess) {
                                // 跳转到验证码页面
                                ActivityNavigator.startActivity(this@RegisterStepPhoneActivity, RegisterStepCodeActivity::class.java, params)
                            } else if (status == AppConfig.codeUserExists) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, resources.getString(R.string.user_exist))
                            }
                        }
                    }
                })
            }

            // Only the register flow links to the agreement page; the other branches hide this
            // row.
            findViewById<TextView>(R.id.register_agree).setOnClickListener {
                ActivityNavigator.startActivity(this@RegisterStepPhoneActivity, RegisterAgreementActivity::class.java)
            }
        } else if (loginType == codeLoginType) {
            // 隐藏协议条款
            findViewById<LinearLayout>(R.id.register_phone_agree_layout).visibility = View.GONE
            // 更改btn文字
            findViewById<Button>(R.id.register_btn).text = resources.getText(R.string.code_login_hint)

            // Sends the same request as the register handler. Only the label, the CODE_TYPE and
            // the meaning of the two statuses differ.
            findViewById<Button>(R.id.register_btn).setOnClickListener {
                // 国家代码number
                val locationNumber = findViewById<TextView>(R.id.register_phone_location_number).text.toString().replace("+", "")
                // 用户输入的手机后几位
                val phone = findViewById<EditTextWithDelete>(R.id.register_phone_edit).text.trim().toString()

                val codeType = codeLoginType
                val params = mapOf(
                        "format" to locationNumber,
                        "phone" to phone,
                        "CODE_TYPE" to codeType
                )

                // checkout if phone number is used
                ApiClient.post(ApiUrls.userHasUrl, params, null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        // 在主线程中运行
                        runOnUiThread {
                            // 显示网络提示
                            ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                        }
                    }

                    // Reading the body and parsing it work as in the register handler.
                    override fun onResponse(call: Call?, response: Response) {
                        val body = response.body()?.string()
                        // 在主线程中运行
                        runOnUiThread {
                            val gson = com.google.gson.Gson()
                            // An empty or unreadable reply is shown as the network error.
                            val status = try {
                                gson.fromJson(body, Status::class.java).status
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                                return@runOnUiThread
                            }
                            // This check is inverted from the register branch. The success status
                            // means no account has this number, so code login stops with
                            // login_not_exist. Only the user-exists status lets the flow
                            // continue.
                            if (status == AppConfig.codeSuccess) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, resources.getString(R.string.login_not_exist))
                            } else if (status == AppConfig.codeUserExists) {
                                // Opens the code page with params carrying CODE_TYPE code_login.
                                // Statuses other than these two show nothing.
                                ActivityNavigator.startActivity(this@RegisterStepPhoneActivity, RegisterStepCodeActivity::class.java, params)
                            }
                        }
                    }
                })
            }
        } else if (loginType == resetPswType) {
            // 隐藏协议条款
            findViewById<LinearLayout>(R.id.register_phone_agree_layout).visibility = View.GONE
            // 更改btn文字
            findViewById<Button>(R.id.register_btn).text = resources.getText(R.string.reset_btn)

            // Calls the same endpoint; CODE_TYPE reset_psw tells the code page that this is a
            // password reset.
            findViewById<Button>(R.id.register_btn).setOnClickListener {
                // 国家代码number
                val locationNumber = findViewById<TextView>(R.id.register_phone_location_number).text.toString().replace("+", "")
                // 用户输入的手机后几位
                val phone = findViewById<EditTextWithDelete>(R.id.register_phone_edit).text.trim().toString()

                val codeType = resetPswType
                val params = mapOf(
                        "format" to locationNumber,
                        "phone" to phone,
                        "CODE_TYPE" to codeType
                )

                // checkout if phone number is used
                ApiClient.post(ApiUrls.userHasUrl, params, null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        // 在主线程中运行
                        runOnUiThread {
                            // 显示网络提示
                            ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                        }
                    }

                    override fun onResponse(call: Call?, response: Response) {
                        val body = response.body()?.string()
                        // 在主线程中运行
                        runOnUiThread {
                            val gson = com.google.gson.Gson()
                            // An empty or unreadable reply is shown as the network error.
                            val status = try {
                                gson.fromJson(body, Status::class.java).status
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                                return@runOnUiThread
                            }
                            // Reset works like code login. Only a number that already exists (the
                            // user-exists status) may get a reset code.
                            if (status == AppConfig.codeSuccess) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, resources.getString(R.string.login_not_exist))
                            } else if (status == AppConfig.codeUserExists) {
                                // An existing number opens the code page with CODE_TYPE reset_psw.
                                // Any other status, apart from the two checked, does nothing.
                                ActivityNavigator.startActivity(this@RegisterStepPhoneActivity, RegisterStepCodeActivity::class.java, params)
                            }
                        }
                    }
                })
            }
        } else if (loginType == updateMobileType) {
            // 隐藏协议条款
            findViewById<LinearLayout>(R.id.register_phone_agree_layout).visibility = View.GONE
            // 更改btn文字
            findViewById<Button>(R.id.register_btn).text = resources.getText(R.string.modify_mobile_phone)

            // Update-mobile follows the register rules, because the new number must not belong to
            // an account yet.
            findViewById<Button>(R.id.register_btn).setOnClickListener {
                // 国家代码number
                val locationNumber = findViewById<TextView>(R.id.register_phone_location_number).text.toString().replace("+", "")
                // 用户输入的手机后几位
                val phone = findViewById<EditTextWithDelete>(R.id.register_phone_edit).text.trim().toString()

                val codeType = updateMobileType
                val params = mapOf(
                        "format" to locationNumber,
                        "phone" to phone,
                        "CODE_TYPE" to codeType
                )

                // checkout if phone number is used
                ApiClient.post(ApiUrls.userHasUrl, params, null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        // 在主线程中运行
                        runOnUiThread {
                            // 显示网络提示
                            ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                        }
                    }

                    override fun onResponse(call: Call?, response: Response) {
                        val body = response.body()?.string()
                        // 在主线程中运行
                        runOnUiThread {
                            val gson = com.google.gson.Gson()
                            // An empty or unreadable reply is shown as the network error.
                            val status = try {
                                gson.fromJson(body, Status::class.java).status
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, getString(R.string.network_error))
                                return@runOnUiThread
                            }
                            // Uses the same outcome mapping as the register branch, with CODE_TYPE
                            // update_mobile carried to the code page.
                            if (status == AppConfig.codeSuccess) {
                                ActivityNavigator.startActivity(this@RegisterStepPhoneActivity, RegisterStepCodeActivity::class.java, params)
                            } else if (status == AppConfig.codeUserExists) {
                                ToastUtil.showToast(this@RegisterStepPhoneActivity, resources.getString(R.string.user_exist))
                            }
                        }
                    }
                })
            }
        } else if (loginType == bindWechatType) {
            // 隐藏协议条款
            findViewById<LinearLayout>(R.id.register_phone_agree_layout).visibility = View.GONE
            // 更改btn文字
            findViewById<Button>(R.id.register_btn).text = resources.getText(R.string.tips_next)

            // bind_wechat makes no server call. Each click goes straight to the code page without
            // asking whether the number exists, so this branch has no network-error path.
            findViewById<Button>(R.id.register_btn).setOnClickListener {
                // 国家代码number
                val locationNumber = findViewById<TextView>(R.id.register_phone_location_number).text.toString().replace("+", "")
                // 用户输入的手机后几位
                val phone = findViewById<EditTextWithDelete>(R.id.register_phone_edit).text.trim().toString()

                val codeType = bindWechatType
                val params = mapOf(
                        "format" to locationNumber,
                        "phone" to phone,
                        "CODE_TYPE" to codeType
                )

                ActivityNavigator.startActivity(this@RegisterStepPhoneActivity, RegisterStepCodeActivity::class.java, params)
            }
        }

        // Wired outside the LOGIN_TYPE branches, so the country choice works in every flow.
        findViewById<TextView>(R.id.register_phone_location).setOnClickListener {
            if (locationPicker == null) {
                // Each item is a country's code followed by its name. Their order fixes positions
                // 0 to 2 in onItemClick, so reordering the items means reordering the when cases
                // too.
                locationPicker = com.bigkoo.alertview.AlertView(
                        "",
                        null,
                        resources.getString(R.string.tips_cancel),
                        null,
                        arrayOf(
                                resources.getString(R.string.phone_location_china_number) + resources.getText(R.string.phone_location_china),
                                resources.getString(R.string.phone_location_hongkong_number) + resources.getText(R.string.phone_location_hongkong),
                                resources.getString(R.string.phone_location_macau_number) + resources.getString(R.string.phone_location_macau)
                        ),
                        this@RegisterStepPhoneActivity,
                        com.bigkoo.alertview.AlertView.Style.ActionSheet,
                        object : com.bigkoo.alertview.OnItemClickListener {
                            // Writes the name and the code into two separate TextViews. The click
                            // handlers read only register_phone_location_number and strip its "+".
                            override fun onItemClick(item: Any?, position: Int) {
                                // Any position other than 0, 1 or 2 leaves both fields as they
                                // were.
                                when (position) {
                                    0 -> {
                                        findViewById<TextView>(R.id.register_phone_location).text = resources.getText(R.string.phone_location_china)
                                        findViewById<TextView>(R.id.register_phone_location_number).text = resources.getText(R.string.phone_location_china_number)
                                    }
                                    1 -> {
                                        findViewById<TextView>(R.id.register_phone_location).text = resources.getText(R.string.phone_location_hongkong)
                                        findViewById<TextView>(R.id.register_phone_location_number).text = resources.getText(R.string.phone_location_hongkong_number)
                                    }
                                    2 -> {
                                        findViewById<TextView>(R.id.register_phone_location).text = resources.getText(R.string.phone_location_macau)
                                        findViewById<TextView>(R.id.register_phone_location_number).text = resources.getText(R.string.phone_location_macau_number)
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                )
            }
            // Reached on every tap, both right after the first build and on later taps, showing
            // the same sheet each time.
            locationPicker?.show()
        }

        // The navigation back icon just finishes this activity.
        setNavBackClick(R.mipmap.icon_nav_back) {
            finish()
        }
    }

    /**
     * Clicks are handled by the per-view listeners set in initViews, so this hook does nothing.
     */
    override fun onClick(v: View?) {

    }

    /**
     * This layout must contain every view id this class looks up, including register_btn, which
     * PhoneTextWatcher finds from the root.
     */
    override fun getLayoutId() = R.layout.activity_register_step_phone

    /**
     * This page has no presenter logic. The returned callback ignores all results, and
     * bindPresenter below does nothing with it.
     */
    override fun createPresenter(): ResponseCallback {
        return NoOpCallback()
    }

    override fun bindPresenter(presenter: ResponseCallback) {

    }

    /**
     * phone输入框内容变化监听
     */
    class PhoneTextWatcher(private val view: View) : TextWatcher {
        /**
         * Only afterTextChanged reacts; this hook and onTextChanged stay empty.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Only the length matters: 6 or more characters enables the button with the default
         * background and white text. Fewer disables it and greys the text, so "12345" stays
         * disabled and "123456" enables. Spaces count here, but the click handlers trim, so "12345
         * " enables the button yet sends "12345". Until the first edit, the button keeps its state
         * from the layout.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty() && (s.length >= 6)) {
                // btn可点击
                view.findViewById<Button>(R.id.register_btn).isEnabled = true
                // btn drawable
                view.findViewById<Button>(R.id.register_btn).setBackgroundResource(R.drawable.selector_login_btn_default)
                // btn textColor
                view.findViewById<Button>(R.id.register_btn).textColor = Color.WHITE
            } else {
                // btn不可点击
                view.findViewById<Button>(R.id.register_btn).isEnabled = false
                // btn drawable
                view.findViewById<Button>(R.id.register_btn).setBackgroundResource(R.drawable.selector_login_btn)
                // btn textColor
                view.findViewById<Button>(R.id.register_btn).textColor = ContextCompat.getColor(view.context, R.color.select_tips)
            }
        }
    }

    /**
     * These are the five LOGIN_TYPE values a caller may pass, and each is also sent on as
     * CODE_TYPE. The setters are private, and this class never assigns them.
     */
    companion object {
        var registerType = "register"
            private set
        var codeLoginType = "code_login"
            private set
        var resetPswType = "reset_psw"
            private set
        var bindWechatType = "bind_wechat"
            private set
        var updateMobileType = "update_mobile"
            private set
    }
}
