/*
 * A grid layout manager whose vertical scrolling can be switched off at runtime through
 * scrollEnabled, while horizontal scrolling is left unchanged.
 */
package com.garrenor.www.helper

import android.content.Context
import android.support.v7.widget.GridLayoutManager

class ScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    var scrollEnabled: Boolean = true

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
