package com.garrenor.www.helper

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.garrenor.www.App

/**
 * Shows and hides the soft keyboard, and keeps the app's small settings (language, first launch)
 * in one SharedPreferences file; a missing key reads as "".
 */
object KeyboardHelper {

    private fun preferences() = App.context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun get(key: String): String = preferences().getString(key, "") ?: ""

    fun put(key: String, value: String) {
        preferences().edit().putString(key, value).apply()
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The screen opens with the keyboard hidden, and the layout shrinks above it when it shows.
     */
    fun init(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Focuses the field and shows the keyboard for it once the field is laid out.
     */
    fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        editText.post {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun bind(editText: EditText) = showKeyboard(editText)
}
