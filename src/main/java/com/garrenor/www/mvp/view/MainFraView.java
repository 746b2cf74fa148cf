/*
 * View callbacks for payment answers: one raw JSON string, and two that take data with an order id
 * and may throw JSONException.
 */
package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;

import org.json.JSONException;

public interface MainFraView extends BaseView {
    void successAppPay(String json);

    void successAppBocPay(String data,String order_id) throws JSONException;
    void successGHPay(String data,String order_id) throws JSONException;

}
