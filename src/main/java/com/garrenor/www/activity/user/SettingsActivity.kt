/*
 * Presents the settings screen and wires every action as a click listener inside initViews. It
 * shows the user's profile, switches language, opens the about, feedback, profile and password
 * screens, clears the image cache and logs out. It reads and writes shared app state: App.user,
 * the "token" entry in App.aCache, HomeActivity.currentTab and the LocaleHelper module. The
 * presenter, bindPresenter and onClick overrides are empty, because this screen loads nothing from
 * the network.
 */
package com.garrenor.www.activity.user

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.AboutActivity
import com.garrenor.www.activity.FeedbackActivity
import com.garrenor.www.activity.login.ResetPasswordActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.kaopiz.kprogresshud.KProgressHUD
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SettingsActivity : BaseActivity() {

    override fun initViews() {
        setNavTitle(getString(R.string.settings))
        findViewById<ImageButton>(AppResources.ViewId.nav_back_btn).setOnClickListener { finish() }
        // Nickname, username and avatar are filled only when a user is present; with a null user
        // the layout defaults stay.
        val user = App.user
        if (user != null) {
            findViewById<TextView>(AppResources.ViewId.settings_nickname).setText(user.nickName)
            findViewById<TextView>(AppResources.ViewId.settings_username).setText(user.userName)
            ImageLoader.getInstance().displayImage(user.avatar, findViewById<CircleImageView>(AppResources.ViewId.settings_avatar), ImageLoader.getDefaultOptions())
        }
        // Only the module type "zh" shows the zh label; any other value shows the hk label.
        findViewById<TextView>(AppResources.ViewId.settings_lan_tv).setText(
                if (LocaleHelper.getModuleType() == "zh") resources.getString(R.string.settings_zh) else resources.getString(R.string.settings_hk)
        )
        findViewById<RelativeLayout>(AppResources.ViewId.settings_change_lan_layout).setOnClickListener {
            // The prompt offers the opposite language: it asks about hk when the current module is
            // zh, and about zh otherwise.
            val prompt = if (LocaleHelper.getModuleType() == "zh") resources.getString(R.string.tips_language_hk) else resources.getString(R.string.tips_language_zh)
            val dialog = RxDialogSureCancel(this)
            dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
            dialog.setContent(prompt)
            dialog.setCancelListener(View.OnClickListener {
                dialog.cancel()
            })
            dialog.setSureListener(View.OnClickListener {
                dialog.cancel()
                // The flag passed to switchModule is true when the current module is "zh" and
                // false otherwise.
                if (LocaleHelper.getModuleType() == "zh") {
                    LocaleHelper.switchModule(this@SettingsActivity, true)
                } else {
                    LocaleHelper.switchModule(this@SettingsActivity, false)
                }
            })
            dialog.show()
        }
        findViewById<RelativeLayout>(AppResources.ViewId.settings_about_layout).setOnClickListener { ActivityNavigator.startActivity(this@SettingsActivity, AboutActivity::class.java) }
        findViewById<RelativeLayout>(AppResources.ViewId.settings_feedback_layout).setOnClickListener { ActivityNavigator.startActivity(this@SettingsActivity, FeedbackActivity::class.java) }
        findViewById<RelativeLayout>(AppResources.ViewId.settings_clear_cache_layout).setOnClickListener { view ->

            val dialog = KProgressHUD.create(this@SettingsActivity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.tips_clearing_cache))
                    .setAnimationSpeed(1)
                    .show()
            // Both caches are cleared on the main thread before the delayed callback is posted.
            // The HUD closes after a fixed 2000 ms, whatever time the clearing took.
            ImageLoader.getInstance().clearMemoryCache()
            ImageLoader.getInstance().clearDiskCache()
            // Posting on the clicked view runs the runnable on the main thread.
            view.postDelayed(Runnable {
                dialog.dismiss()
                ToastUtil.showToast(this@SettingsActivity, getString(R.string.tips_cleared))
            }, 2000)
        }
        findViewById<LinearLayout>(AppResources.ViewId.settings_userinfo).setOnClickListener { ActivityNavigator.startActivity(this@SettingsActivity, UserinfoActivity::class.java) }
        findViewById<RelativeLayout>(AppResources.ViewId.settings_reset_password).setOnClickListener { ActivityNavigator.startActivity(this@SettingsActivity, ResetPasswordActivity::class.java) }
        findViewById<Button>(AppResources.ViewId.settings_logout_btn).setOnClickListener {
            val dialog = RxDialogSureCancel(this@SettingsActivity)
            dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
            dialog.setContent(getString(R.string.tips_logout))
            dialog.setCancelListener(View.OnClickListener {
                dialog.cancel()
            })
            dialog.setSureListener(View.OnClickListener {
                dialog.cancel()
                // The logout request is fire-and-forget with empty callbacks, so the local logout
                // below goes ahead whether or not the server call succeeds.
                ApiClient.post(ApiUrls.logoutUrl, null,null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {

                    }

                    override fun onResponse(call: Call?, response: Response?) {

                    }
                })
                // Removing the token and user leaves later screens logged out; resetting
                // currentTab to 0 makes home open on its first tab.
                App.aCache.remove("token")
                App.user = null
                HomeActivity.currentTab = 0
                // Finishes every activity that ActivityNavigator tracks.
                ActivityNavigator.getInstance().finishAll()
            })
            dialog.show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, json: String?) {

            }

            override fun onFailure(e: IOException?) {

            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
    }

    /**
     * All clicks are handled by the lambdas set in initViews, so this stays empty.
     */
    override fun onClick(view: View?) {
    }
}
