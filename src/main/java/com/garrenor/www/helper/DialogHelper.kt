/*
 * Builds rxtools dialogs with the home logo, the given text and localized button labels, and wires
 * each button to a listener that runs the caller's callback and then cancels the dialog. The
 * single-button tips dialog is shown at once, while the confirm dialog is returned unshown.
 */
package com.garrenor.www.helper

import android.content.Context
import android.view.View
import com.garrenor.www.R
import com.vondear.rxtools.view.dialog.RxDialogSure
import com.vondear.rxtools.view.dialog.RxDialogSureCancel

object DialogHelper {

    fun showTipsDialog(context: Context, tips: String, callback: () -> Unit): RxDialogSure {
        val dialog = RxDialogSure(context)
        dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
        dialog.setContent(tips)
        dialog.sureView.text = context.getString(R.string.tips_ok)
        // Only the sure button gets a callback, and the dialog is cancelled right after that
        // callback runs.
        dialog.setSureListener(SimpleDialogClickListener(callback, dialog))
        dialog.show()
        return dialog
    }

    /**
     * Builds the two-button dialog without showing it; the caller calls show().
     */
    fun createConfirmDialog(context: Context, tips: String, sureCallback: () -> Unit, cancelCallback: () -> Unit): RxDialogSureCancel {
        val dialog = RxDialogSureCancel(context)

        dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
        dialog.setContent(tips)

        dialog.sureView.text = context.getString(R.string.tips_ok)

        dialog.cancelView.text = context.getString(R.string.tips_cancel)

        dialog.setSureListener(SureClickListener(sureCallback, dialog))
        dialog.setCancelListener(CancelClickListener(cancelCallback, dialog))

        return dialog
    }

    /**
     * Each listener calls its callback before cancel(), so the callback runs while the dialog is
     * still showing, and an exception thrown by the callback skips the cancel.
     */
    private class SimpleDialogClickListener(val callback: () -> Unit, val dialog: RxDialogSure) : View.OnClickListener {
        override fun onClick(view: View) {
            callback()
            dialog.cancel()
        }
    }

    private class SureClickListener(val callback: () -> Unit, val dialog: RxDialogSureCancel) : View.OnClickListener {
        override fun onClick(view: View) {
            callback()
            dialog.cancel()
        }
    }

    private class CancelClickListener(val callback: () -> Unit, val dialog: RxDialogSureCancel) : View.OnClickListener {
        override fun onClick(view: View) {
            callback()
            dialog.cancel()
        }
    }
}
