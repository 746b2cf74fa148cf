package com.garrenor.www.activity.user.bonus

import b.ac
import b.e_2
import b.f
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

/**
 * Passes replies to a ResponseCallback and tags every success as type 1.
 */
class BonusNotUseCallback constructor(private val callback: ResponseCallback) : f {

    override fun a(call: e_2?, e: IOException?) {
        callback.onFailure(e)
    }

    override fun a(call: e_2?, response: ac?) {
        // A null response gives a null body.
        callback.onSuccess(1, response?.e()?.d())
    }
}
