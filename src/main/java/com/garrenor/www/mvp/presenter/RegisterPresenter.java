/*
 * Drives the register, password-reset, phone-binding and ITC list requests for a RegisterView.
 * Each public method builds a call through the RetrofitManager singleton's Apiservice, subscribes
 * it with an anonymous BaseObserver, and turns the outcome into a view callback. BaseObserver
 * calls OnSuccess only when the reply's status is 10000 and passes any other status to onFail, so
 * these handlers receive a result that is already split. Every observer here passes false for
 * isShow, so no loading dialog appears. A JSONException thrown from OnSuccess is caught and
 * printed inside BaseObserver.onNext, so a reply without the expected key ends with no view
 * callback at all.
 */
package com.garrenor.www.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.garrenor.www.base.BasePresenter;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.model.ITCBean;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.MGson;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.view.RegisterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    public void getITC() {
        subscribe(RetrofitManager.getSingleton().Apiservice().getITC(), new BaseObserver(context, false) {
            @Override
            public void OnCompleted() {

            }

            @Override
            public void OnSuccess(String json) throws JSONException {
                JSONObject jsonObject = new JSONObject(json);
                // getString returns the "data" array as JSON text, which MGson's Gson, with its
                // custom String, number and collection adapters, then parses into ITCBean objects.
                String data = jsonObject.getString("data");
                List<ITCBean> list = MGson.newGson().fromJson(data, new TypeToken<List<ITCBean>>() {
                }.getType());
                view.successGetITC((ArrayList) list);

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // Transport errors and non-10000 statuses reach the same callback, so the view
                // cannot tell the two apart.
                view.errorGetITC();
            }

            @Override
            public void onFail(int code) {
                view.errorGetITC();
            }
        });
    }

    public void sms(String format, String phone) {
        subscribe(RetrofitManager.getSingleton().Apiservice().sms(format, phone), new BaseObserver(context, false) {
            @Override
            public void OnCompleted() {

            }

            @Override
            public void OnSuccess(String json) throws JSONException {
                // Success carries no data, because BaseObserver's status check alone decides it.
                // Errors and failed statuses are not passed on to the view.
                view.successSms();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    public void userRegister(String format, String phone, String password, String code, String recommender_phone) {
        subscribe(RetrofitManager.getSingleton().Apiservice().userRegister(format, phone, password, code, recommender_phone), new BaseObserver(context, false) {
            @Override
            public void OnCompleted() {

            }

            @Override
            public void OnSuccess(String json) throws JSONException {
                JSONObject jsonObject = new JSONObject(json);
                // The token sits at the top level of the reply, not under "data" as in getITC. A
                // missing key throws, BaseObserver swallows the exception, and the view gets no
                // callback.
                String token = jsonObject.getString("token");
                view.successUserRegister(token);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onFail(int code) {
                // code is the reply's status value, which can be anything but 10000, and it is
                // handed on unchanged.
                view.errorUserRegister(code);
            }
        });
    }

    public void forget(String format, String phone, String password, String code) {

        subscribe(RetrofitManager.getSingleton().Apiservice().forget(format, phone, password, code), new BaseObserver(context, false) {

            @Override
            public void OnCompleted() {
            }

            @Override
            public void OnSuccess(String json) throws JSONException {
                JSONObject jsonObject = new JSONObject(json);
                // A reset that succeeds reuses the register callback with an empty token, so
                // successUserRegister has to accept "" as meaning no token.
                view.successUserRegister("");

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onFail(int code) {
                view.errorUserRegister(code);
            }
        });
    }


    public void bindwechat(String format, String phone, String code, String refresh_token, String facebook_access_token,
                           String push_id, String password) {
        subscribe(RetrofitManager.getSingleton().Apiservice().bindwechat(format, phone, code, refresh_token, facebook_access_token,
                push_id, password), new BaseObserver(context, false) {
            @Override
            public void OnCompleted() {
            }

            @Override
            public void OnSuccess(String json) throws JSONException {
                JSONObject jsonObject = new JSONObject(json);
                String token = jsonObject.getString("token");
                view.successBindwechat(token);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
            }

            @Override
            public void onFail(int code) {
                // Bind failures go through errorUserRegister, the same callback that register and
                // reset use.
                view.errorUserRegister(code);
            }
        });

    }


}
