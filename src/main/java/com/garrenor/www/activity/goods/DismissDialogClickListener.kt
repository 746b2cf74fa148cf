/*
 * Dismisses the given dialog on click without cancelling it, so no cancel listener runs.
 */
package com.garrenor.www.activity.goods

import android.view.View
import com.vondear.rxtools.view.dialog.RxDialogSure

class DismissDialogClickListener(private val dialog: RxDialogSure) : View.OnClickListener {
    override fun onClick(v: View?) { dialog.dismiss() }
}
