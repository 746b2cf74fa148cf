/*
 * Provides a quantity stepper with minus and plus buttons around a number. Each click moves the
 * count by one within 1..max and reports the new value to a listener. The count exists only as the
 * centre view's text: setCount writes it, and getCount and onClick parse it back. setMax must be
 * called before an increase can succeed, since max starts at 0, and the listener must be set
 * before the first accepted click.
 */
package com.garrenor.www.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garrenor.www.R

class IncrementView : LinearLayout, View.OnClickListener {

    private var decreaseView: TextView? = null
    private var increaseView: TextView? = null

    private var countView: TextView? = null

    private var max: Int = 0
    private lateinit var numberChangeListener: OnNumberChangeListener
    private lateinit var context: Context

    constructor(mContext: Context) : super(mContext) {
        this.context = mContext
        initViews()
    }

    constructor(mContext: Context, attributeSet: AttributeSet) : super(mContext, attributeSet) {
        this.context = mContext
        initViews()
    }

    constructor(mContext: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(mContext, attributeSet, defStyleAttr, defStyleRes) {
        context = mContext
        initViews()
    }

    private fun initViews() {

        val view = LayoutInflater.from(context).inflate(R.layout.view_count_increment, this)
        decreaseView = view?.findViewById(R.id.view_decre_tv) as TextView?
        increaseView = view?.findViewById(R.id.view_incre_tv) as TextView?

        countView = view?.findViewById(R.id.view_count_tv) as TextView?

        decreaseView?.setOnClickListener(this)
        increaseView?.setOnClickListener(this)
    }

    fun setCount(count: Int) {
        countView?.text = count.toString();
    }

    fun getCount(): Int {
        // Parses the shown text, so it throws if that text is not a decimal integer.
        return countView?.text.toString().toInt()
    }

    fun setMax(max: Int) {
        this.max = max
    }

    fun setOnNumberChangeListener(numberChangeListener: OnNumberChangeListener) {
        this.numberChangeListener = numberChangeListener
    }

    override fun onClick(v: View?) {

        if (v == increaseView) {
            // With max 5: from 3, temp is 4 and 5 > 5 is false, so both buttons get the plain
            // colour. From 4, temp is 5 and 6 > 5 marks plus with the pressed colour, yet 5 is
            // still accepted. From 5, temp 6 is rejected and nothing changes.
            var temp = countView?.text.toString().toInt() + 1
            if (temp + 1 > max) {
                increaseView?.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_text_press))
            } else {
                decreaseView?.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_text))
                increaseView?.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_text))
            }

            if (temp <= max) {
                // The listener receives the new value before the text is updated.
                numberChangeListener.onIncrease(temp)
                countView?.text = temp.toString()
            }

        } else if (v == decreaseView) {
            // From 3, temp is 2 and both colours stay plain. From 2, temp is 1, and 0 <= 0 marks
            // minus, yet 1 is accepted. From 1, temp 0 is rejected, so clicking never takes the
            // count below 1.
            var temp = countView?.text.toString().toInt() - 1

            if (temp - 1 <= 0) {
                decreaseView?.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_text_press))
            } else {
                decreaseView?.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_text))
                increaseView?.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_text))
            }
            if (temp > 0) {
                numberChangeListener.onDecrease(temp)
                countView?.text = temp.toString()
            }
        }

    }

    interface OnNumberChangeListener {

        fun onIncrease(count: Int)

        fun onDecrease(count: Int)
    }

}
