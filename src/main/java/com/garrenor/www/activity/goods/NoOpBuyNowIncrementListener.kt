/*
 * Ignores stepper changes in the buy dialog; ConfirmBuyListener reads the count on confirm.
 */
package com.garrenor.www.activity.goods

import com.garrenor.www.widget.IncrementView

class NoOpBuyNowIncrementListener : IncrementView.OnNumberChangeListener {
    override fun onIncrease(value: Int) {}
    override fun onDecrease(value: Int) {}
}
