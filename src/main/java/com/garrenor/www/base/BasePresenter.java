/*
 * Holds the view and context that a screen attaches, and runs network calls for it. subscribe
 * performs each request on the IO scheduler, delivers results on the main thread, and records the
 * subscription so that cancelall can dispose of them together.
 */
package com.garrenor.www.base;

import android.content.Context;

import com.garrenor.www.mvp.retrofit.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class BasePresenter<V extends BaseView> {
    public V view;
    public Context context;
    // The requests started through subscribe, so that a closing screen cancels its own and no others.
    private final CompositeDisposable disposables = new CompositeDisposable();
    public void attachView(V view, Context context){
        this.view = view;
        this.context = context;
    };
    public void detachView(){
        if(view != null) view = null;
    };

    public void subscribe(Observable<ResponseBody> observable, BaseObserver baseObserver){
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(baseObserver);
    }

    public void cancelall(){
        // clear disposes the tracked requests but leaves the container usable, so the presenter
        // can still subscribe afterwards; dispose would not allow that.
        disposables.clear();
    }

}
