/*
 * Adapts an OkHttp Callback to the app's ResponseCallback for the store home list: a failure
 * passes its IOException on, and any body, whatever its status, goes on as a string with type 1.
 */
package com.garrenor.www.activity.store

import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class StoreHomeCallback(private val callback: ResponseCallback) : Callback {

    override fun onFailure(call: Call?, e: IOException?) {
        callback.onFailure(e)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call?, response: Response?) {
        callback.onSuccess(1, response?.body()?.string())
    }
}
