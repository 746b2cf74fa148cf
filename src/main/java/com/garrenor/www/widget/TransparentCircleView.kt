/*
 * Draws a filled, anti-aliased circle whose colour can be changed at runtime, starting as
 * semi-transparent black.
 */
package com.garrenor.www.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.garrenor.www.helper.DebugLog

class TransparentCircleView : View {
    private var color = Color.parseColor("#99000000")

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onDraw(canvas: Canvas) {

        // The radius and centre both come from the width alone: a 100-pixel-wide view draws a
        // circle centred at (50, 50) with radius 50, so a shorter height clips it.
        val radius = this.width.toFloat() / 2

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        canvas.drawCircle(radius, radius, radius, paint)

        DebugLog.log("test", radius.toString() + "")
    }

    fun setColor(color: Int) {
        this.color = color
        // postInvalidate schedules a redraw with the new colour and may be called from a thread
        // other than the UI thread.
        postInvalidate()
        DebugLog.log("test", color.toString() + "")
    }

}
