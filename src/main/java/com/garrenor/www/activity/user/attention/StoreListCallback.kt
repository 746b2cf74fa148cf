/*
 * Bridges OkHttp to ResponseCallback: an IOException goes to onFailure, and any response passes
 * its body text, tagged 1, to onSuccess.
 */
package com.garrenor.www.activity.user.attention

import com.garrenor.www.listener.ResponseCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class StoreListCallback(private val callback: ResponseCallback) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call?, response: Response?) {
        callback.onSuccess(1, response?.body()?.string())
    }
}
