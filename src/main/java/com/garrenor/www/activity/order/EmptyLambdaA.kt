/*
 * A private no-argument function object whose invocation does nothing.
 */
package com.garrenor.www.activity.order

private object EmptyLambdaA : () -> Unit {
    override operator fun invoke() {}
}
