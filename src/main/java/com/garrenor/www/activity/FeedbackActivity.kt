/*
 * Sends user feedback to the server. A tap on send reads the edit field, stops on empty text, and
 * opens an RxDialogSureCancel to ask for confirmation. Confirming posts type "1", the message and
 * the app version name to the feedback URL. The reply is parsed into Status, and the toast and the
 * clearing of the field are posted back to the UI thread with runOnUiThread.
 */
package com.garrenor.www.activity

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.AppVersion
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.widget.EditTextWithDelete
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class FeedbackActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initViews() {
        setNavTitle(this.getString(R.string.feedback))
        this.findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener {v-> this.finish() }
        this.findViewById<Button>(AppResources.ViewId.feedback_send_btn).setOnClickListener { v->
            val message=findViewById<EditTextWithDelete>(AppResources.ViewId.feedback_send_edit).text
            // Only an empty field stops here: text of just spaces, such as "  " with length 2,
            // passes and is sent.
            if(message==null||message.length == 0) return@setOnClickListener
            // The request goes out only from the listener set through setSureListener. The one set through
            // setCancelListener only cancels. Both close the dialog first.
            val dialog= RxDialogSureCancel(this)
            dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
            dialog.setContent("是否发送反馈？")
            dialog.setCancelListener(View.OnClickListener { dialog.cancel() })
            dialog.setSureListener(View.OnClickListener { v->
                dialog.cancel()
                // The client is switched by enableToken() before post; version_code is filled with
                // the version name, the same string the about screen shows.
                ApiClient.enableToken().post(ApiUrls.feedbackUrl,mapOf("type" to "1",
                        "msg" to message,"version_code" to
                        AppVersion.getVersionName(this@FeedbackActivity)),null,object :Callback{
                    override fun onFailure(call: Call?, e: IOException?) {
                    }

                    // Only the server's success status shows the toast and clears the input.
                    // onFailure shows nothing.
                    override fun onResponse(call: Call?, response: Response?) {
                        // A null response, an unreadable body or a parse error all collapse to a
                        // null status, so the success branch runs only for a parsed status equal
                        // to codeSuccess.
                        val status = try { com.google.gson.Gson().fromJson(response?.body()?.string(), com.garrenor.www.model.Status::class.java)?.status } catch (e: Exception) { null }
                        if (status == com.garrenor.www.AppConfig.codeSuccess) this@FeedbackActivity.runOnUiThread {
                            ToastUtil.showToast(this@FeedbackActivity,"反馈成功")
                            // With the field cleared, a further tap stops at the empty check until
                            // new text is typed.
                            findViewById<EditTextWithDelete>(AppResources.ViewId.feedback_send_edit).text.clear()
                        }
                    }

                })
            })
            dialog.show()
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback{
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
