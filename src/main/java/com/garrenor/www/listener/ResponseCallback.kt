package com.garrenor.www.listener

import java.io.IOException

/**
 * Success carries an untyped result plus a type tag; failures arrive as IOException.
 */
interface ResponseCallback {
    fun onSuccess(result: Any, type: String)
    fun onFailure(e: IOException)
}
