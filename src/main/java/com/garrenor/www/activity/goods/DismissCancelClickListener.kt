/*
 * Cancels the given dialog on click; it is set on the dialog's own sure button.
 */
package com.garrenor.www.activity.goods

import android.view.View
import com.vondear.rxtools.view.dialog.RxDialogSure

class DismissCancelClickListener(private val dialog: RxDialogSure) : View.OnClickListener {
    override fun onClick(v: View?) { dialog.cancel() }
}
