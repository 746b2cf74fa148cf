/*
 * Cancels the given confirm dialog whenever the view it is set on is clicked.
 */
package com.garrenor.www.activity.goods

import android.view.View
import com.vondear.rxtools.view.dialog.RxDialogSure

class CancelDialogClickListener(private val dialog: RxDialogSure) : View.OnClickListener {
    override fun onClick(v: View?) { dialog.cancel() }
}
