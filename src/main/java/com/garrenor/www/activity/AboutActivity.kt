/*
 * Shows the app's about screen: initViews sets the nav title, makes the back button close the
 * screen, and fills a text view with the version name from AppVersion.getVersionName.
 */
package com.garrenor.www.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.AppVersion
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class AboutActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initViews() {
        setNavTitle(this.getString(R.string.settings_about))
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { v-> finish() }
        findViewById<TextView>(AppResources.ViewId.about_version_code_tv).text=AppVersion.getVersionName(this)
    }

    /**
     * Both handlers are empty because this screen issues no requests, and bindPresenter and
     * onClick are likewise no-ops.
     */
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
