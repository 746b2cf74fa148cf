/*
 * Adapts an OkHttp Callback to ResponseCallback: a network failure passes the exception on, and
 * any reply, whatever its status code, passes its body string tagged with type 1.
 */
package com.garrenor.www.activity.user.bonus

import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class BonusGetCallback constructor(private val callback: ResponseCallback) : Callback {

    override fun onFailure(call: Call?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call?, response: Response?) {
        callback.onSuccess(1, response?.body()?.string())
    }
}
