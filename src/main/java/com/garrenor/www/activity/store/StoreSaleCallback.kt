/*
 * Adapts OkHttp to ResponseCallback: transport errors reach onFailure, and any response, with no
 * status check, passes its body text to onSuccess as type 1.
 */
package com.garrenor.www.activity.store

import com.garrenor.www.listener.ResponseCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class StoreSaleCallback(private val callback: ResponseCallback) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call?, response: Response?) {
        callback.onSuccess(1, response?.body()?.string())
    }
}
