package com.garrenor.www.activity.car

import b.ac
import b.f
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class SaleFragmentCallback(private val callback: ResponseCallback) : f {
    override fun a(call: b.e_2, e: IOException) {
        callback.onFailure(e)
    }
    override fun a(call: b.e_2, response: ac?) {
        // A null response is passed on as a null body, still reported as type 0.
        callback.onSuccess(0, response?.e()?.d())
    }
}
