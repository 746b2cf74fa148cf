/*
 * Implements ResponseCallback with both handlers doing nothing, so any response is discarded.
 */
package com.garrenor.www.activity.login

import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class RegisterAgreementCallback : ResponseCallback {
    override fun onSuccess(type: Any, json: String?) {
    }

    override fun onFailure(e: IOException?) {
    }
}
