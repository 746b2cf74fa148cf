/*
 * Applies and saves the app's language and module type. Both switch methods store the choice, then
 * restart the app at HomeActivity in a cleared task and end the current process.
 */
package com.garrenor.www.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import com.garrenor.www.App
import com.garrenor.www.HomeActivity
import java.util.Locale

object LocaleHelper {

    fun updateLocale(context: Context) {
        val dm = context.resources.displayMetrics
        val config = context.resources.configuration
        // Reads App.language rather than any argument, so the locale applied is whatever App holds
        // when this is called.
        config.setLocale(Locale(App.language))
        context.resources.updateConfiguration(config, dm)
    }

    fun switchLanguage(activity: Activity, lan: String) {
        updateLocale(activity)
        KeyboardHelper.put("language", lan)
        val intent = Intent(activity, HomeActivity::class.java)
        // The activity start is issued before the process is killed, so the new task comes up in a
        // fresh process.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    fun getLanguage(): String {
        var locale = "zh"
        val lang = KeyboardHelper.get("language")
        // Maps stored codes to locale names: "tw" becomes "hk", "en" stays "en", and an empty or
        // any other value falls back to "zh".
        locale = when (lang) {
            "" -> "zh"
            "en" -> "en"
            "tw" -> "hk"
            else -> "zh"
        }
        return locale
    }

    fun getModuleType(): String {
        var type = "hk"
        // An absent or empty cached MODULE_TYPE yields "hk".
        if (App.aCache.getAsString("MODULE_TYPE").isNullOrEmpty()) {
            type = "hk"
        } else {
            type = App.aCache.getAsString("MODULE_TYPE")!!
        }
        return type
    }

    fun switchModule(activity: Activity, hk: Boolean) {
        var type = "hk"
        if (hk) type = "hk"
        else type = "zh"
        App.aCache.put("MODULE_TYPE", type)
        val intent = Intent(activity, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }
}
