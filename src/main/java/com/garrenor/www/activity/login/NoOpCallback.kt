/*
 * A ResponseCallback whose success and failure handlers both ignore everything they receive.
 */
package com.garrenor.www.activity.login

import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

internal class NoOpCallback : ResponseCallback {
    override fun onSuccess(type: Any, body: String?) {

    }

    override fun onFailure(e: IOException?) {

    }
}
