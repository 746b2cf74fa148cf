package com.garrenor.www.helper

import android.util.Log
import com.garrenor.www.AppConfig

object DebugLog {

    /**
     * Logs at info level only when AppConfig.debug; otherwise the message is dropped.
     */
    fun log(tag: String, msg: String) {
        if (AppConfig.debug) {
            Log.i(tag, msg)
        }
    }
}
