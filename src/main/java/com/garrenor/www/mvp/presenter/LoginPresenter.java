/*
 * Runs the login screen's network calls: the country list, an SMS code request, a combined
 * credential login, and WeChat and Facebook logins. Each method builds a BaseObserver and passes
 * the ApiService observable with that observer to the inherited subscribe. Results go back through
 * the LoginView held in view. Responses arrive as raw JSON strings that OnSuccess parses with
 * org.json. getITC and sms notify the view on both failure paths, login reports only onFail, and
 * the two third-party logins report success only.
 */
package com.garrenor.www.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.garrenor.www.base.BasePresenter;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.model.ITCBean;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.MGson;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.view.LoginView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Loads the country list; a failure only tells the view that none came.
     */
    public void getITC() {
        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {
                JSONObject jsonObject = new JSONObject(date);
                String data = jsonObject.getString("data");
                // The TypeToken keeps the List<ITCBean> element type that erasure would otherwise
                // lose, so the parser can build ITCBean entries instead of untyped ones.
                List list = MGson.newGson().fromJson(data, new TypeToken<List<ITCBean>>() {
                }.getType());
                // The view takes an ArrayList, so this cast relies on the parser producing an
                // ArrayList for a List target.
                view.successGetITC((ArrayList<ITCBean>) list);
            }

            @Override
            public void OnCompleted() {

            }

            @Override
            public void onFail(int code) {
                // A non-success code and a transport error (below) end in the same callback, so
                // the view cannot tell them apart.
                view.errorGetITC();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {
                view.errorGetITC();
            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().getITC(), baseObserver);
    }


    /**
     * The body is ignored; success and failure each notify the view.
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
                view.errorSms();
            }
        };
        // format and phone are sent unchanged; login later sends the same pair again with the
        // received code.
        subscribe(RetrofitManager.getSingleton().Apiservice().sms(format, phone), baseObserver);
    }

    /**
     * Sends the username and password together with format, phone, SMS code and pushId in a single
     * request.
     */
    public void login(String userName, String password, String format, String phone, String code, String pushId) {
        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {
                JSONObject jsonObject = new JSONObject(date);
                // Unlike getITC, the token is read from the top level of the response, not from a
                // data object. A missing key throws JSONException and skips the view call.
                String token = jsonObject.getString("token");

                view.succesLogin(token);
            }

            @Override
            public void OnCompleted() {

            }

            @Override
            public void onFail(int errorCode) {
                // Only the numeric error code reaches the view; onError below is empty, so
                // transport errors produce no view call.
                view.errorLogin(errorCode);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().login(userName, password, format, phone, code, pushId), baseObserver);
    }

    public void wxlogin(String code, String pushId) {
        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {

                JSONObject jsonObject = new JSONObject(date);
                // getInt throws JSONException if is_bind_phone is absent or not convertible to
                // int, so all three keys must be present before the view is called.
                int isBindPhone = jsonObject.getInt("is_bind_phone");
                String token = jsonObject.getString("token");
                String refreshToken = jsonObject.getString("refresh_token");
                // isBindPhone is passed through as a raw int, and the view decides what its values
                // mean.
                view.succesWxlogin(isBindPhone, token, refreshToken);
            }

            @Override
            public void OnCompleted() {

            }

            @Override
            public void onFail(int code) {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().wxlogin(code, pushId), baseObserver);
    }

    /**
     * The access token is captured by the observer below, so it must stay effectively final in
     * this method.
     */
    public void facebookLogin(String facebookAccessToken, String pushId) {

        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {

                JSONObject jsonObject = new JSONObject(date);
                int isBindPhone = jsonObject.getInt("is_bind_phone");
                String token = jsonObject.getString("token");
                // Reuses the WeChat success callback and passes the Facebook access token in the
                // refresh-token position, since this response is not read for a refresh_token.
                view.succesWxlogin(isBindPhone, token, facebookAccessToken);
            }

            @Override
            public void OnCompleted() {

            }

            @Override
            public void onFail(int code) {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().facebookLogin(facebookAccessToken, pushId), baseObserver);
    }

}
