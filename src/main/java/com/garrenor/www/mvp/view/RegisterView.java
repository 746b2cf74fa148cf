/*
 * Callbacks for a registration view: registration success with JSON or failure with a code, WeChat
 * bind success, ITCBean list fetch results, and SMS send success.
 */
package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;
import com.garrenor.www.mvp.model.ITCBean;

import java.util.ArrayList;

public interface RegisterView extends BaseView {
    void successUserRegister(String json);
    void successBindwechat(String json);
    void errorUserRegister(int code);
    void successGetITC(ArrayList<ITCBean> list);
    void errorGetITC();
    void successSms();

}
