/*
 * Fetches a third-party user profile and hands it to the BindThirdPartyView held by BasePresenter.
 * The request is passed to the inherited subscribe together with an observer that handles only the
 * success path.
 */
package com.garrenor.www.mvp.presenter;

import com.garrenor.www.base.BasePresenter;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.model.UserWecahtInfoBean;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.MGson;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.view.BindThirdPartyView;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPresenter extends BasePresenter<BindThirdPartyView> {

    /**
     * Asks for the WeChat or Facebook profile the token stands for and passes it to the view.
     */
    public void userwecahtinfo(String refreshToken, String facebookAccessToken) {
        BaseObserver baseObserver = new BaseObserver(context, false) {
            @Override
            public void OnSuccess(String date) throws JSONException {
                JSONObject jsonObject = new JSONObject(date);
                // The response must hold a data key. getString throws JSONException when the key
                // is missing, and OnSuccess declares that exception instead of handling it.
                String data = jsonObject.getString("data");
                // The data value is a JSON object string, which is parsed into UserWecahtInfoBean
                // before it reaches the view.
                view.setUserwecahtinfo(MGson.newGson().fromJson(data, UserWecahtInfoBean.class));
            }

            @Override
            public void OnCompleted() {

            }

            // Failures and errors are dropped, so the view gets no call when the request fails.
            @Override
            public void onFail(int code) {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().userwecahtinfo(refreshToken, facebookAccessToken), baseObserver);
    }
}
