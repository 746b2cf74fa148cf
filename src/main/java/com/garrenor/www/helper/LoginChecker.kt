/*
 * Sends the user to the login screen when no token is cached or a server status reports the token
 * as bad. checkLogin treats the mere presence of a cached token as being logged in. checkStatus
 * removes the cached token and user data on either token error code, so a later checkLogin also
 * fails.
 */
package com.garrenor.www.helper

import android.app.Activity
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.login.LoginActivity
import com.garrenor.www.model.Status

object LoginChecker {
    fun checkLogin(activity: Activity, killOnNotLogin: Boolean = false): Boolean {
        val hasLogin = App.aCache.getAsString("token") != null;
        if (!hasLogin) {
            ActivityNavigator.startActivity(activity, LoginActivity::class.java)
            if (killOnNotLogin)
                activity.finish()
            HomeActivity.currentTab = HomeActivity.savedTab
        }
        return hasLogin;
    }

    fun checkStatus(activity: Activity, status: Status): Boolean {

        if (status.status == AppConfig.codeTokenError || status.status == AppConfig.codeTokenInvalid) {
            App.aCache.remove("token")
            App.aCache.remove("user_json")
            val r = TokenErrorRunnable(activity)
            // runOnUiThread puts the toast on the main thread even when this runs from a
            // background callback such as OkHttp's.
            activity.runOnUiThread(r)
            ActivityNavigator.startActivity(activity, LoginActivity::class.java)
            HomeActivity.currentTab = 0
            return false
        }
        return true
    }

    private class TokenErrorRunnable(private val activity: Activity) : Runnable {
        override fun run() {
            val str = activity.getString(R.string.token_error)
            ToastUtil.showToast(activity, str)
        }
    }
}
