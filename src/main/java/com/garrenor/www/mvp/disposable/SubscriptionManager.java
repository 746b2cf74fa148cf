/*
 * One process-wide CompositeDisposable, reached through the lazily created getInstance, collects
 * request disposables from every screen. cancel disposes one of them, and cancelall disposes all
 * of them while leaving the manager usable for new requests.
 */
package com.garrenor.www.mvp.disposable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the running requests so that a screen can cancel them when it closes.
 */
public class SubscriptionManager implements SubscriptionHelper<Object> {

    private static SubscriptionManager subscriptionManager;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static synchronized SubscriptionManager getInstance() {
        if (subscriptionManager == null) {
            subscriptionManager = new SubscriptionManager();
        }
        return subscriptionManager;
    }

    @Override
    public void add(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void cancel(Disposable disposable) {
        // remove also disposes the disposable, which stops its request. A disposable that was
        // never added here is left untouched.
        mDisposables.remove(disposable);
    }

    @Override
    public void cancelall() {
        mDisposables.clear();
    }
}
