/*
 * Runs three requests for BindExistingView: the ITC list, an SMS code and the bind call. Each
 * method builds a fresh BaseObserver and hands it, with the API call, to subscribe from
 * BasePresenter. OnSuccess receives the raw response body as a JSON string and parses only what it
 * passes on, while onFail and onError handle a status code or a ResponeThrowable. view and context
 * are inherited from BasePresenter.
 */
package com.garrenor.www.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.garrenor.www.base.BasePresenter;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.model.ITCBean;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.MGson;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.view.BindExistingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindExistingPresenter extends BasePresenter<BindExistingView> {

    public void getITC() {
        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {
                // org.json's getString also turns an array value into its JSON text, so Gson can
                // parse the list from that string.
                JSONObject jsonObject = new JSONObject(date);
                // A missing data key throws JSONException before the view hears anything.
                String data = jsonObject.getString("data");
                // The cast below relies on the parser building an ArrayList for a List type, as
                // default Gson does.
                List list = MGson.newGson().fromJson(data, new TypeToken<List<ITCBean>>() {
                }.getType());
                view.successGetITC((ArrayList<ITCBean>) list);
            }

            @Override
            public void OnCompleted() {

            }

            @Override
            public void onFail(int code) {
                // A failure code and a transport error look the same to the view, since both paths
                // call errorGetITC.
                view.errorGetITC();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {
                view.errorGetITC();
            }
        };
        // Each call builds its own observer, so overlapping calls each report their own outcome.
        subscribe(RetrofitManager.getSingleton().Apiservice().getITC(), baseObserver);
    }


    /**
     * The response body is never read, so any success reaches the view as successSms.
     */
    public void sms(String format, String phone) {
        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {
                view.successSms();
            }

            @Override
            public void OnCompleted() {

            }

            @Override
            public void onFail(int code) {
                view.errorSms();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {
                // As with getITC, both failure paths reach the view in the same way, so the view
                // cannot tell them apart.
                view.errorSms();
            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().sms(format, phone), baseObserver);
    }

    /**
     * The seven arguments go to the API in the order given here.
     */
    public void bindwechat(String format, String phone, String code, String refreshToken, String facebookAccessToken, String pushId, String password) {
        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {
                JSONObject jsonObject = new JSONObject(date);
                // A missing token key throws before the view is called.
                String token = jsonObject.getString("token");
                // Only the top-level token field of the body is passed on. The rest of the
                // response is ignored.
                view.successBindwechat(token);
            }

            @Override
            public void OnCompleted() {

            }

            // Only coded failures reach the view, and onError drops everything else.
            @Override
            public void onFail(int errorCode) {
                view.errorBindwechat(errorCode);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().bindwechat(format, phone, code, refreshToken, facebookAccessToken, pushId, password), baseObserver);
    }
}
