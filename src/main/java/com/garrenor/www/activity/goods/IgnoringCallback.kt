package com.garrenor.www.activity.goods

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * For requests whose outcome is unused; failures and responses are dropped.
 */
class IgnoringCallback : Callback {
    override fun onFailure(call: Call?, e: IOException?) {}

    override fun onResponse(call: Call?, response: Response?) {
        // The answer is not read, but closing it returns its connection to the pool.
        response?.close()
    }
}
