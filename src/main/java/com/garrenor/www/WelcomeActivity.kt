/*
 * Waits one second on a Handler, then opens the guide screen on the first launch or the ad screen
 * on later launches. It then finishes itself. It takes no server responses, because the presenter
 * it supplies ignores every callback.
 */
package com.garrenor.www

import android.os.Handler
import android.view.View
import com.garrenor.www.activity.guide.GuideActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

// 启动欢迎页（倒计时结束后跳转）
class WelcomeActivity : BaseActivity() {

    /**
     * The first tick, 1000 ms after initViews, takes 1 to 0 and navigates at once. A starting
     * value of 3 would keep the screen up for three seconds.
     */
    var secondsLeft = 1

    override fun getLayoutId() = R.layout.activity_welcome

    override fun initViews() {
        setLoginCheckEnabled(false)
        setActivityStackEnabled(false)
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                secondsLeft--
                if (secondsLeft > 0) {
                    handler.postDelayed(this, 1000)
                } else {
                    goToNextScreen()
                }
            }
        }, 1000)
    }

    // 首次启动跳转引导页，否则跳转欢迎广告页
    fun goToNextScreen() {
        if (KeyboardHelper.get("FIRST_LAUNCH") == "") {
            // Storing "0" before navigating gives later launches a non-empty value, so they take
            // the ad branch.
            KeyboardHelper.put("FIRST_LAUNCH", "0")
            ActivityNavigator.startActivity(this, GuideActivity::class.java)
        } else {
            ActivityNavigator.startActivity(this, WelcomeAdActivity::class.java)
        }
        // Finishing here means pressing Back on the next screen does not return to the splash.
        finish()
    }

    override fun createPresenter(): ResponseCallback {
        return EmptyCallback()
    }

    override fun bindPresenter(callback: ResponseCallback) {}

    override fun onClick(view: View?) {}

    private class EmptyCallback : ResponseCallback {
        override fun onSuccess(type: Any, result: String?) {}
        override fun onFailure(e: IOException?) {}
    }
}
