package com.garrenor.www.activity.store

import com.garrenor.www.listener.ResponseCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// Passes HTTP results on to the presenter callback, tagging successes with type 1.
class ForwardingCallback(private val callback: ResponseCallback) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        this.callback.onFailure(e)
    }

    /**
     * The callback receives the body as a String, or null, on this background thread, and must
     * switch to the UI thread itself.
     */
    override fun onResponse(call: Call?, response: Response?) {
        this.callback.onSuccess(1, response?.body()?.string())
    }
}
