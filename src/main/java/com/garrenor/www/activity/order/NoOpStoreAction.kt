/*
 * A store callback that ignores its argument, given to the confirmation adapter.
 */
package com.garrenor.www.activity.order

import com.garrenor.www.model.Store

internal object NoOpStoreAction : (Store) -> Unit {
    override fun invoke(store: Store) {
        // no-op
    }
}
