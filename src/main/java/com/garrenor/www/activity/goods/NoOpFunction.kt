/*
 * A callback that does nothing, given to the goods tips dialog.
 */
package com.garrenor.www.activity.goods

object NoOpFunction : () -> Unit { override fun invoke() {} }
