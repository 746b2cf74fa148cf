/*
 * Wraps a scroll view so that one registered listener hears every scroll position change.
 */
package com.garrenor.www.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.garrenor.www.listener.OnScrollChangedListener

class ObservableScrollView : ScrollView {

    private var scrollViewListener: OnScrollChangedListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun setScrollViewListener(scrollViewListener: OnScrollChangedListener) {
        this.scrollViewListener = scrollViewListener
    }

    /**
     * The platform handles the scroll first, and then the listener receives this view with the new
     * and old offsets. With no listener set, the change is ignored, and a later
     * setScrollViewListener call replaces the earlier listener.
     */
    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        if (scrollViewListener != null) {
            scrollViewListener!!.onScrollChanged(this, x, y, oldX, oldY)
        }
    }
}
