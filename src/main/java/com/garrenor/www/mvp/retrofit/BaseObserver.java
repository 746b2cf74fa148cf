/*
 * Adapts an RxJava Observer of raw OkHttp response bodies into four simpler callbacks for
 * presenters. onSubscribe registers the Disposable with SubscriptionManager and, when isShow is
 * set, shows a loading dialog. onNext reads the body once, checks its numeric "status" and routes
 * to OnSuccess or onFail. onError and onComplete dismiss the dialog and cancel the stored
 * Disposable.
 */
package com.garrenor.www.mvp.retrofit;

import android.content.Context;

import com.android.tu.loadingdialog.LoadingDailog;
import com.garrenor.www.mvp.disposable.SubscriptionManager;
import com.garrenor.www.mvp.error.ExceptionHandle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObserver implements Observer<ResponseBody> {
    private LoadingDailog dialog;
    private Context mContext;

    private boolean isShow = true;
    private Disposable disposable;

    /**
     * The dialog is built here even when isShow is false, and it is created non-cancellable, so it
     * is closed only through onError or onComplete.
     */
    public BaseObserver(Context context, boolean isShow) {
        mContext = context;
        this.isShow = isShow;
        dialog = new LoadingDailog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the disposable lets SubscriptionManager cancel requests that are still
        // running; an ended request leaves it in onError or onComplete.
        disposable = d;
        SubscriptionManager.getInstance().add(d);
        if (isShow && dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // ResponseBody.string() consumes the body, so it is read once and the same text is
            // both checked here and passed to OnSuccess.
            String body = responseBody.string();
            int status = new JSONObject(body).getInt("status");
            // Only status 10000 counts as success. For example, a reply with status 20001 results
            // in onFail(20001).
            if (status == 10000) {
                OnSuccess(body);
            } else {
                onFail(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(e);
            onError(responeThrowable);
        } catch (Exception e1) {
        }
        if (isShow && dialog != null) {
            dialog.dismiss();
        }
        SubscriptionManager.getInstance().cancel(disposable);
    }

    @Override
    public void onComplete() {
        OnCompleted();
        if (isShow && dialog != null) {
            dialog.dismiss();
        }
        // With the field cleared, any later isShow check skips the dialog.
        dialog = null;
        SubscriptionManager.getInstance().cancel(disposable);
    }

    public abstract void OnCompleted();

    public abstract void OnSuccess(String json) throws JSONException;

    public abstract void onError(ExceptionHandle.ResponeThrowable responeThrowable);

    public abstract void onFail(int code);

}
