// Stands for Anko commons (org.jetbrains.anko): the few view and context helpers the screens call.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

/** Runs f on the main thread: at once when already on it, else posted. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
