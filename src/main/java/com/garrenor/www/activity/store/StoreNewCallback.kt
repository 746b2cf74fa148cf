/*
 * Bridges OkHttp to ResponseCallback: I/O failures go to onFailure, and every response, whatever
 * its status code, hands its body string to onSuccess with type 1.
 */
package com.garrenor.www.activity.store

import com.garrenor.www.listener.ResponseCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class StoreNewCallback(private val callback: ResponseCallback) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call?, response: Response?) {
        callback.onSuccess(1, response?.body()?.string())
    }
}
