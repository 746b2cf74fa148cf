/*
 * Bridges an OkHttp Callback to ResponseCallback, sending IO failures to onFailure and every
 * response, whatever its HTTP status, to onSuccess with type 1 and the body text.
 */
package com.garrenor.www.activity.order

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class ToReceiveOrderCallback(private val callback: ResponseCallback):Callback{
    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call, response: Response?) {
        callback.onSuccess(1,response?.body()?.string())
    }
}
