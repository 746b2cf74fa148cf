/*
 * Lets the user edit a nickname and save it to the server. initViews fills the edit field from the
 * launching intent's "nickname" extra and turns the nav bar's right text into a save button that
 * sends a PUT to the user URL. The reply is handled in an okhttp Callback and parsed as
 * UpdateUser. On a success status, the UI thread copies the returned avatar, sex, phone, nickname
 * and birthday into the shared App.user, then shows a toast and closes the screen.
 */
package com.garrenor.www.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.google.gson.Gson
import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.user.UserinfoActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.widget.EditTextWithDelete
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class EditorActivity:BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_editor
    }

    override fun initViews() {
        // Turns off the inherited login check before the views are set up.
        super.setLoginCheckEnabled(false)
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { v->finish() }
        var bundle=intent.extras
        var nickName=bundle.getString("nickname")
        setNavTitle(this.resources.getString(R.string.update_nickname))
        findViewById<TextView>(AppResources.ViewId.nav_back_right).text=this.resources.getString(R.string.save)
        findViewById<EditTextWithDelete>(AppResources.ViewId.editor_edit_view).setText(nickName)
        // Every tap sends its own PUT with the field's current text trimmed at both ends, so "
        // abc " goes out as "abc"; the button stays enabled while a request is pending.
        findViewById<TextView>(AppResources.ViewId.nav_back_right).setOnClickListener { v->
            ApiClient.put(ApiUrls.userUrl,mapOf("nick_name" to findViewById<EditTextWithDelete>(AppResources.ViewId.editor_edit_view).text.trim()),
                    null, object : Callback {
                // A network failure shows no message and leaves the screen open.
                override fun onFailure(call: Call?, e: IOException?) {

                }

                override fun onResponse(call: Call?, response: Response?) {

                    // A parse error or missing field lands in the catch and shows the failure
                    // toast. A parsed reply whose status is not codeSuccess shows nothing.
                    try {
                        // string() consumes the response body, so it is read once here and that
                        // one copy serves both the log line and the parse.
                        var body=response?.body()?.string()
                        DebugLog.log(TAG,body+"")
                        val userinfo=Gson().fromJson<UserinfoActivity.Companion.UpdateUser>(body,UserinfoActivity.Companion.UpdateUser::class.java)
                        if(userinfo.status== AppConfig.codeSuccess){
                            this@EditorActivity.runOnUiThread({
                                // Runs on the UI thread; if App.user is null, every safe-call
                                // assignment is skipped, yet the toast, result and finish still
                                // happen.
                                App.user?.avatar=userinfo.user.avatar
                                App.user?.sex=userinfo.user.sex
                                App.user?.mobilePhone=userinfo.user.mobilePhone
                                App.user?.nickName=userinfo.user.nickName
                                App.user?.birthday=userinfo.user.birthday
                                ToastUtil.showToast(this@EditorActivity,resources.getString(R.string.update_success))
                                // Passes RESULT_OK, which UserinfoActivity (started with its getRequestCode())
                                // needs to rebind the screen.
                                setResult(android.app.Activity.RESULT_OK)
                                finish()
                            })
                        }
                    }catch (e:Exception){
                        this@EditorActivity.runOnUiThread({
                            ToastUtil.showToast(this@EditorActivity,resources.getString(R.string.update_failure))
                        })
                    }
                }

            })
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object :ResponseCallback{
            override fun onSuccess(type: Any, content: String?) {

            }

            override fun onFailure(e: IOException?) {

            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
    }

    override fun onClick(v: View?) {
    }
}
