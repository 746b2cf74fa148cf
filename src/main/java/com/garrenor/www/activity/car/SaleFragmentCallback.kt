/*
 * Adapts an OkHttp Callback to ResponseCallback: failures are passed on, and any response body,
 * read as a string, goes to onSuccess with type 0.
 */
package com.garrenor.www.activity.car

import okhttp3.Response
import okhttp3.Callback
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class SaleFragmentCallback(private val callback: ResponseCallback) : Callback {
    override fun onFailure(call: okhttp3.Call, e: IOException) {
        callback.onFailure(e)
    }
    override fun onResponse(call: okhttp3.Call, response: Response?) {
        callback.onSuccess(0, response?.body()?.string())
    }
}
