/*
 * Keeps the right compound drawable in step with focus and content. The text watcher and the focus
 * listener both call updateIcon, which puts the clear icon into the right slot or empties it while
 * keeping the other three slots. onTouchEvent treats a finger lifted over the right padding while
 * an icon is shown as a tap on it and clears the text, which runs the watcher and hides the icon.
 */
package com.garrenor.www.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * An EditText that shows a clear mark at its right end while it is focused and holds text; tapping
 * the mark empties it.
 */
class EditTextWithDelete : AppCompatEditText {

    /**
     * Bounds are set in init because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
     * draws each drawable with its own bounds.
     */
    private val deleteIcon = resources.getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        deleteIcon.setBounds(0, 0, deleteIcon.intrinsicWidth, deleteIcon.intrinsicHeight)
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateIcon()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // A focus listener set later from outside replaces this one.
        setOnFocusChangeListener { _, _ -> updateIcon() }
    }

    private fun updateIcon() {
        val shown = hasFocus() && !text.isNullOrEmpty()
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], if (shown) deleteIcon else null, compoundDrawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - totalPaddingRight) {
            text?.clear()
            // Consumes the UP so it is not also handled as an ordinary touch.
            return true
        }
        return super.onTouchEvent(event)
    }
}
