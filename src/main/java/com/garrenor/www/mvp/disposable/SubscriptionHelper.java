/*
 * Contract for tracking RxJava Disposables so they can be cancelled singly or all at once.
 */
package com.garrenor.www.mvp.disposable;

import io.reactivex.disposables.Disposable;

public interface SubscriptionHelper<T> {
    void add(Disposable disposable);

    void cancel(Disposable disposable);

    void cancelall();
}
