/*
 * Ignores stepper changes in the cart dialog; the count is read on confirm.
 */
package com.garrenor.www.activity.goods

import com.garrenor.www.widget.IncrementView

class NoOpIncrementListener : IncrementView.OnNumberChangeListener {
    override fun onIncrease(value: Int) {}
    override fun onDecrease(value: Int) {}
}
