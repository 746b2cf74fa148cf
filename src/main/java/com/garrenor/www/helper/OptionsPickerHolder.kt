/*
 * Keeps one AlertView picker in a process-wide slot that callers set and clear.
 */
package com.garrenor.www.helper

import com.bigkoo.alertview.AlertView

object OptionsPickerHolder {

    var picker: AlertView? = null
        get() {
            return field
        }

        set(pickerTmp) {
            field = pickerTmp
        }

}
