/*
 * Draws a category tab with a left marker and a title, and switches its look between selected and
 * unselected. setPressedStatus sets the background, the marker visibility and the title colour
 * together, so one call fully restyles the button, while setTitle changes only the text.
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

class CateBtn : LinearLayout, View.OnClickListener {

    private lateinit var leftView: View
    private lateinit var title: TextView
    private lateinit var view: View
    private lateinit var bgView: View

    private lateinit var context: Context

    constructor(mContext: Context) : super(mContext) {
        this.context = mContext
        initViews()
    }

    constructor(mContext: Context, attributeSet: AttributeSet) : super(mContext, attributeSet) {
        this.context = mContext
        initViews()
    }

    private fun initViews() {

        view = LayoutInflater.from(context).inflate(R.layout.view_cate_btn, this)
        // The !! makes construction fail at once if the layout lacks this id, instead of failing
        // later when the status is set.
        bgView = view.findViewById(R.id.view_cate_btn)!!
        leftView = view.findViewById(R.id.view_cate_btn_left)!!
        title = view.findViewById<View>(R.id.view_cate_btn_title) as TextView
    }

    /**
     * Selected gives a white background, a visible marker and the pressed tab text colour.
     * Unselected gives the line colour, a hidden marker and the plain tab text colour. Colours are
     * resolved through the inflated view's context.
     */
    fun setPressedStatus(isPressed: Boolean) {
        if (isPressed) {
            bgView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
            leftView.visibility = View.VISIBLE
            title.setTextColor(ContextCompat.getColor(view.context, R.color.tab_bar_text_press))
        } else {
            bgView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.line))
            leftView.visibility = View.GONE
            title.setTextColor(ContextCompat.getColor(view.context, R.color.tab_bar_text))
        }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    override fun onClick(v: View?) {

    }
}
