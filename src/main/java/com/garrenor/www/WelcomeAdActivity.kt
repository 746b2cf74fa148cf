/*
 * Shows a cached ad image with a countdown button, then calls navigateTo for HomeActivity after
 * three one-second ticks or as soon as the button is tapped. The skipped flag links the two paths.
 * A tap sets it, and the next tick then neither decrements nor reposts, so the timer stops without
 * navigating a second time.
 */
package com.garrenor.www

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

// 欢迎广告页（3 秒倒计时，可跳过）
class WelcomeAdActivity : BaseActivity() {

    /**
     * Trace: ticks at 1 s and 2 s take the count to 2 and then 1, and the button shows "2" then
     * "1". The third tick, at 3 s, reaches 0 and navigates.
     */
    var secondsLeft = 3
    var skipped = false

    override fun getLayoutId() = R.layout.activity_welcome_ad

    override fun initViews() {
        setLoginCheckEnabled(false)
        setActivityStackEnabled(false)

        // 倒计时按钮点击：跳过倒计时，直接进入主页
        val countdownButton = findViewById<Button>(R.id.countdown_tv)
        countdownButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                skipped = true
                navigateTo(HomeActivity::class.java)
            }
        })

        // 加载广告图片
        val imageUrl = App.aCache.getAsString("LAUNCH_IMG")
        // With a null cache result no image is requested, and the ImageView keeps whatever the
        // layout gives it.
        if (imageUrl != null) {
            ImageLoader.getInstance().displayImage(imageUrl, findViewById<ImageView>(R.id.welcome_iv), ImageLoader.getDefaultOptions())
        }

        // 每秒递减倒计时并更新按钮文字，归零后跳转主页
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!skipped) {
                    secondsLeft--
                    if (secondsLeft > 0) {
                        // Looked up again on each tick; it is the same view as countdownButton.
                        findViewById<Button>(R.id.countdown_tv).text = secondsLeft.toString()
                        handler.postDelayed(this, 1000)
                    } else {
                        navigateTo(HomeActivity::class.java)
                    }
                }
            }
        }, 1000)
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
