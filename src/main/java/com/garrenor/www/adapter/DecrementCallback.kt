package com.garrenor.www.adapter

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// 不处理请求结果
class DecrementCallback : Callback {
    /**
     * Both outcomes are ignored; the cart was already updated locally before the request.
     */
    override fun onFailure(call: Call?, exception: IOException?) {

    }

    override fun onResponse(call: Call?, response: Response?) {
        // The answer is not read, but closing it returns its connection to the pool.
        response?.close()
    }

}
