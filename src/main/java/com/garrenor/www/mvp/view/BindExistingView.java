/*
 * Callbacks for a view: success or error of a WeChat bind, of an SMS send, and of fetching an
 * ITCBean list.
 */
package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;
import com.garrenor.www.mvp.model.ITCBean;

import java.util.ArrayList;

public interface BindExistingView extends BaseView {
    void successBindwechat(String json);
    void successSms();
    void errorSms();
    void errorBindwechat(int code);
    void successGetITC(ArrayList<ITCBean> list);
    void errorGetITC();


}
