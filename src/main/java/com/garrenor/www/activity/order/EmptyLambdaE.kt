/*
 * A private no-argument function object whose invocation does nothing.
 */
package com.garrenor.www.activity.order

private object EmptyLambdaE : () -> Unit {
    override operator fun invoke() {}
}
