/*
 * Adapts an OkHttp Callback to ResponseCallback: failures pass the IOException through, and
 * responses pass their body text, read on the callback thread, with type 1.
 */
package com.garrenor.www.activity.order

import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class OrderCallback(private val callback: ResponseCallback) : Callback {

    override fun onFailure(call: Call?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call?, response: Response?) {
        callback.onSuccess(1, response?.body()?.string())
    }
}
