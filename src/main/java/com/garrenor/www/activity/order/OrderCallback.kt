package com.garrenor.www.activity.order

import b.ac
import b.e_2
import b.f
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

/**
 * Forwards failures and the response JSON to a ResponseCallback, always with type 1.
 */
class OrderCallback(private val callback: ResponseCallback) : f {

    override fun a(call: e_2?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun a(call: e_2?, response: ac?) {
        val json = response?.e()?.d()
        callback.onSuccess(1, json)
    }
}
