/*
 * A click listener that ignores every click, used for the confirmation footer.
 */
package com.garrenor.www.activity.order

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no-op
    }
}
