/*
 * Converts dp to whole pixels, rounding to nearest: density 2.75 and 10 dp give 27.5 + 0.5, which
 * is 28.
 */
package com.garrenor.www.helper

import android.content.Context

object DensityUtil {

    /**
     * dp转px
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val resources = context.resources
        return (resources.displayMetrics.density * dp + 0.5f).toInt()
    }
}
