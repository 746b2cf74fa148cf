/*
 * Creates a new Toast only when the Context changes; for the same Context the existing Toast gets
 * the new text and is shown again.
 */
package com.garrenor.www.helper

import android.content.Context
import android.widget.Toast

/**
 * 重写的toast工具类，解决重复点击toast重复显示的问题
 */
object ToastUtil {
    private var toast: Toast? = null
    private var lastContext: Context? = null


    fun showToast(context: Context, msg: String) {

        if (context == lastContext) {
            toast?.setText(msg)
        } else {
            lastContext = context
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)

        }
        // Not null here, since a matching lastContext means the else branch already created toast.
        toast!!.show()
    }
}
