/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.garrenor.www.listener

import com.garrenor.www.widget.ObservableScrollView

interface OnScrollChangedListener {

    fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}
