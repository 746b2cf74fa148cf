package com.garrenor.www.helper

import android.content.Context
import android.view.View
import com.garrenor.www.R
import com.vondear.rxtools.view.dialog.e_2
import com.vondear.rxtools.view.dialog.f

object DialogHelper {

    /**
     * Shows a one-button dialog that runs callback and then cancels itself; it is returned so the
     * caller can dismiss it earlier.
     */
    fun showTipsDialog(context: Context, tips: String, callback: () -> Unit): e_2 {
        val dialog = e_2(context)
        dialog.b().setBackgroundResource(R.mipmap.logo_home)
        dialog.b(tips)
        val sureView = dialog.c()
        sureView!!.text = context.getString(R.string.tips_ok)
        dialog.a(SimpleDialogClickListener(callback, dialog))
        dialog.show()
        return dialog
    }

    /**
     * Builds the two-button dialog but does not show it; the caller must call show().
     */
    fun showConfirmDialog(context: Context, tips: String, sureCallback: () -> Unit, cancelCallback: () -> Unit): f {
        val dialog = f(context)

        dialog.a().setBackgroundResource(R.mipmap.logo_home)
        dialog.b(tips)

        val sureView = dialog.c()
        sureView!!.text = context.getString(R.string.tips_ok)

        val cancelView = dialog.d()
        cancelView!!.text = context.getString(R.string.tips_cancel)

        dialog.a(SureClickListener(sureCallback, dialog))
        dialog.b(CancelClickListener(cancelCallback, dialog))

        return dialog
    }

    /**
     * The callback runs before cancel(), so a callback that throws leaves the dialog open.
     */
    private class SimpleDialogClickListener(val callback: () -> Unit, val dialog: e_2) : View.OnClickListener {
        override fun onClick(view: View) {
            callback()
            dialog.cancel()
        }
    }

    private class SureClickListener(val callback: () -> Unit, val dialog: f) : View.OnClickListener {
        override fun onClick(view: View) {
            callback()
            dialog.cancel()
        }
    }

    private class CancelClickListener(val callback: () -> Unit, val dialog: f) : View.OnClickListener {
        override fun onClick(view: View) {
            callback()
            dialog.cancel()
        }
    }
}
