package com.garrenor.www.activity.login

import com.garrenor.www.listener.ResponseCallback

import java.io.IOException

class NoOpCallback : ResponseCallback {

    override fun onSuccess(type: Any, tag: String?) {

    }

    override fun onFailure(e: IOException?) {

    }

}
