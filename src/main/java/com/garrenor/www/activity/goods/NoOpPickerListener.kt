/*
 * Does nothing when the region picker closes; choices arrive through its select callback.
 */
package com.garrenor.www.activity.goods

import com.bigkoo.pickerview.listener.OnDismissListener

object NoOpPickerListener : OnDismissListener { override fun onDismiss(o: Any?) {} }
