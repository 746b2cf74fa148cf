/*
 * Tracks one pull with startY and pulled. The first MOVE seen at scrollY 0 records the finger's y
 * and the header's height, and later MOVEs stretch the header by 0.4 of the finger's travel and
 * consume the event. UP or CANCEL restores the saved height and fires the listener once if the
 * pull beat a tenth of the view's height and no refresh is under way, then resets the gesture.
 * While refreshing is true, pulls still stretch the header but start nothing.
 */
package com.garrenor.www.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

/**
 * A ScrollView whose header (the first view inside its content) grows while the user pulls down at
 * the top; letting go after a long enough pull starts a refresh, which lasts until refreshing is
 * set back to false.
 */
class HeadZoomScrollView : ScrollView {

    interface OnRefreshingListener {
        fun onRefreshing()
    }

    private var onRefreshingListener: OnRefreshingListener? = null
    var refreshing = false
    private var header: View? = null
    private var headerHeight = 0
    private var startY = -1f
    private var pulled = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setOnRefreshingListener(listener: OnRefreshingListener) {
        onRefreshingListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header is the first child of the scroll view's single child. If that child is not a
        // ViewGroup, header stays null and every touch goes straight to ScrollView.
        header = (getChildAt(0) as? ViewGroup)?.getChildAt(0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val header = header ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_MOVE -> if (scrollY == 0) {
                // A negative startY means no pull is in progress, and the baseline is taken at the
                // first MOVE at the top, not at DOWN.
                if (startY < 0) {
                    startY = event.y
                    headerHeight = header.height
                }
                // Example: a finger 250px below startY gives pulled 100, so a 300px header is laid
                // out at 400px.
                pulled = (event.y - startY) * 0.4f
                if (pulled > 0) {
                    header.layoutParams.height = headerHeight + pulled.toInt()
                    header.requestLayout()
                    // Consuming the MOVE keeps ScrollView from scrolling while the header
                    // stretches, and when pulled is not positive the event falls through to
                    // scrolling.
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (startY >= 0) {
                if (pulled > 0) {
                    header.layoutParams.height = headerHeight
                    header.requestLayout()
                }
                // height / 10 is integer division, e.g. a 1920px view needs pulled over 192, which
                // is finger travel over 480px.
                if (pulled > height / 10 && !refreshing) {
                    refreshing = true
                    onRefreshingListener?.onRefreshing()
                }
                startY = -1f
                pulled = 0f
            }
        }
        return super.onTouchEvent(event)
    }
}
