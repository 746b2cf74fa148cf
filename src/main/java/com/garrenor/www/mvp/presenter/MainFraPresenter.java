/*
 * Requests payment data for an order and sends the response's data string to one of three view
 * callbacks. Which callback runs depends on pay_id.
 */
package com.garrenor.www.mvp.presenter;

import com.garrenor.www.base.BasePresenter;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.view.MainFraView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFraPresenter extends BasePresenter<MainFraView> {

    public void appPay(String orderId, String pay_id, String payment_type) {

        BaseObserver baseObserver = new BaseObserver(context, false) {

            @Override
            public void OnSuccess(String date) throws JSONException {

                JSONObject jsonObject = new JSONObject(date);
                String data = jsonObject.getString("data");

                // pay_id picks the handler. "50" goes to successAppPay, "51" to successAppBocPay
                // and "17" to successGHPay, and the last two also receive payment_type. Any other
                // value, for example "48", reaches no callback.
                if (pay_id.equals("50")) {
                    view.successAppPay(data);
                } else if (pay_id.equals("51")) {

                    view.successAppBocPay(payment_type, data);
                } else if (pay_id.equals("17")) {
                    view.successGHPay(payment_type, data);
                }

            }

            @Override
            public void OnCompleted() {

            }

            // Both this and onError below are empty, so a failed request leaves the view without
            // any notice.
            @Override
            public void onFail(int errorCode) {
            }


            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().appPay(orderId, pay_id, payment_type), baseObserver);
    }


}
