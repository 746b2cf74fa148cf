/*
 * Lets a signed-in user change their password using two password fields, each with a checkbox that
 * shows or masks its text, and a submit button. A shared watcher enables the submit button only
 * while both fields hold at least six characters. On submit, both trimmed inputs are hashed with
 * MD5 through HashUtils and sent in a PUT to ApiUrls.resetUrl. The OkHttp callback runs off the UI
 * thread, so every UI effect is posted with runOnUiThread. The attemptCount field counts
 * wrong-old-password replies, and on the third one the feedback changes from a toast to a dialog
 * that offers the password-recovery flow.
 */
package com.garrenor.www.activity.login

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
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton

import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback

import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.HashUtils
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.widget.EditTextWithDelete

import java.io.IOException

class ResetPasswordActivity : BaseActivity() {

    /**
     * Read and incremented only inside runOnUiThread blocks, so it is touched only on the main
     * thread; it starts at 0 for each new instance of the screen.
     */
    private var attemptCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_password
    }

    /**
     * Both watchers get the first child of android.R.id.content, the root of the inflated layout,
     * so each can look up both fields and the button; the !! throws if the content view has no
     * child.
     */
    override fun initViews() {

        /**
         * 返回
         */
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { finish() }

        /**
         * 输入原密码
         */
        findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).addTextChangedListener(PasswordInputWatcher((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!))

        /**
         * 输入新密码
         */
        findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).addTextChangedListener(PasswordInputWatcher((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!))


        /**
         * 原密码显示隐藏事件
         */
        findViewById<CheckBox>(AppResources.ViewId.reset_password_old_visible_cb).setOnCheckedChangeListener({ _, isChecked ->
            if (isChecked) {
                //如果选中，显示密码
                findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //否则隐藏密码
                findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // Asks for a redraw so the new transformation method shows at once.
            findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).postInvalidate()

            //切换后将EditText光标置于末尾
            val text = findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).text
            // The check guards setSelection, which needs a Spannable; with "abc123" the cursor
            // lands at index 6.
            if (text is Spannable) {
                Selection.setSelection(text, text.length)
            }
        })

        /**
         * 新密码显示事件
         */
        findViewById<CheckBox>(AppResources.ViewId.reset_password_new_visible_cb).setOnCheckedChangeListener({ _, isChecked ->
            if (isChecked) {
                //如果选中，显示密码
                findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //否则隐藏密码
                findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //更改显示状态后，光标置于末尾
            findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).postInvalidate()

            // Same cursor step as for the old-password field.
            val text = findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).text
            if (text is Spannable) {
                Selection.setSelection(text, text.length)
            }
        })

        /**
         * 重置登录密码
         */
        findViewById<Button>(AppResources.ViewId.reset_password_btn).setOnClickListener {

            // The text is read at click time, and trim runs before hashing, so " abc123 " and
            // "abc123" are sent as the same hash.
            val oldPassword = findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).text

            // md5
            val oldPasswordMd5 = HashUtils.digest(oldPassword.trim().toString(), "MD5").toString()

            val newPassword = findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).text

            val newPasswordMd5 = HashUtils.digest(newPassword.trim().toString(), "MD5").toString()

            // The body maps the old hash to "password" and the new hash to "new_password".
            ApiClient.enableToken().put(ApiUrls.resetUrl, mapOf("password" to oldPasswordMd5, "new_password" to newPasswordMd5), null, object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    // Any IOException, such as no connection, only shows the network-error toast
                    // and leaves the fields as they are.
                    runOnUiThread { ToastUtil.showToast(this@ResetPasswordActivity, getString(R.string.network_error)) }
                }

                override fun onResponse(call: Call?, response: Response?) {

                    try {

                        // If the response or its body is null, Gson's fromJson returns null; the
                        // next line then throws, and the catch below shows the failure toast.
                        val status = com.google.gson.Gson().fromJson(response?.body()?.string(), Status::class.java)

                        // Success needs both the success code and a non-empty token; a success
                        // code with an empty token falls through to the final else and shows
                        // update_failure.
                        if (status.status == AppConfig.codeSuccess && status.token.length > 0) {


                            // The returned token overwrites whatever was cached under "token"
                            // before the screen closes.
                            runOnUiThread {
                                // 获取token,然后存起来
                                App.aCache.put("token", status.token)

                                ToastUtil.showToast(this@ResetPasswordActivity, getString(R.string.update_success))
                                finish()
                            }

                            // 更新失败
                        } else if (status.status == AppConfig.codeFailure) {
                            // Trace: on the first wrong reply the count is 0 and a toast shows,
                            // then it becomes 1. On the second it is 1, so another toast shows,
                            // then it becomes 2. On the third it is 2, so the dialog shows.
                            runOnUiThread {
                                //  如果输错3次，以上提示框，找回密码按钮，问您是否忘记密码
                                if (attemptCount >= 2) {
                                    val rxDialog = com.vondear.rxtools.view.dialog.RxDialogSureCancel(this@ResetPasswordActivity)
                                    rxDialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                                    rxDialog.setContent(getString(R.string.old_password_is_wrong_and_find))
                                    rxDialog.setCancelListener {
                                        rxDialog.cancel()
                                    }
                                    // Confirming opens RegisterStepPhoneActivity with LOGIN_TYPE
                                    // set to resetPswType.
                                    rxDialog.setSureListener {
                                        // 跳转
                                        ActivityNavigator.startActivity(this@ResetPasswordActivity, RegisterStepPhoneActivity::class.java, mapOf("LOGIN_TYPE" to RegisterStepPhoneActivity.resetPswType))
                                    }
                                    rxDialog.show()
                                } else {
                                    ToastUtil.showToast(this@ResetPasswordActivity, getString(R.string.old_password_is_wrong))
                                }

                                // The increment comes after the check, so the Nth failure sees a
                                // count of N-1.
                                attemptCount++

                            }

                        } else {
                            // Any other status code gets the generic failure toast.
                            runOnUiThread { ToastUtil.showToast(this@ResetPasswordActivity, getString(R.string.update_failure)) }
                        }

                    } catch (e: Exception) {
                        // Parsing errors and null dereferences end here with the same toast as an
                        // unknown status.
                        runOnUiThread { ToastUtil.showToast(this@ResetPasswordActivity, getString(R.string.update_failure)) }
                    }

                }
            })
        }


    }

    /**
     * BaseActivity requires this, but the request above uses ApiClient's callback directly, so
     * these handlers do nothing.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, data: String?) {}
            override fun onFailure(e: IOException?) {}
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {}

    override fun onClick(v: View?) {

    }

    /**
     * A nested class, not an inner one, so it holds no reference to the activity; it reaches the
     * fields and the button only through the root view passed in.
     */
    class PasswordInputWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Runs after every edit in either field and always checks both. For example, old "12345"
         * (5) with new "abcdef" (6) keeps the button disabled.
         */
        override fun afterTextChanged(s: Editable) {

            // 判断两个输入框内的内容是否不少于6位
            if (view.findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_old_edit).text.length >= 6 && view.findViewById<EditTextWithDelete>(AppResources.ViewId.reset_password_new_edit).text.length >= 6) {

                // Enabling also switches the background and the text colour, so the look always
                // matches the enabled state.
                view.findViewById<Button>(AppResources.ViewId.reset_password_btn).isEnabled = true
                view.findViewById<Button>(AppResources.ViewId.reset_password_btn).setBackgroundResource(R.drawable.selector_login_btn_default)
                view.findViewById<Button>(AppResources.ViewId.reset_password_btn).setTextColor(Color.WHITE)

            } else {
                // Disabled state: the inactive selector and the select_tips colour.
                view.findViewById<Button>(AppResources.ViewId.reset_password_btn).isEnabled = false
                view.findViewById<Button>(AppResources.ViewId.reset_password_btn).setBackgroundResource(R.drawable.selector_login_btn)
                view.findViewById<Button>(AppResources.ViewId.reset_password_btn).setTextColor(ContextCompat.getColor(view.context, R.color.select_tips))
            }
        }

    }


}
