package com.garrenor.www.activity.store

import b.ac
import b.e_2
import b.f
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class StoreHomeCallback(private val callback: ResponseCallback) : f {

    /**
     * Both outcomes go to the wrapped callback.
     */
    override fun a(call: e_2?, e: IOException?) {
        callback.onFailure(e)
    }

    @Throws(IOException::class)
    override fun a(call: e_2?, response: ac?) {
        // Success always passes type 1; a null response yields null json.
        callback.onSuccess(1, response?.e()?.d())
    }
}
