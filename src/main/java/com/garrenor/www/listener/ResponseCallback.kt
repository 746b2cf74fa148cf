package com.garrenor.www.listener

import java.io.IOException

/**
 * Success carries the request's type tag plus the reply body; failures arrive as IOException.
 */
interface ResponseCallback {
    fun onSuccess(type: Any, body: String?)
    fun onFailure(e: IOException?)
}
