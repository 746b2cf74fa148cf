package com.garrenor.www.helper

import com.bigkoo.a.b_2

object OptionsPickerHolder {

    /**
     * One slot for the whole process; setting it replaces any earlier picker, and it is null while
     * none is held.
     */
    var picker: b_2? = null
        get() {
            return field
        }

        set(pickerTmp) {
            field = pickerTmp
        }

}
