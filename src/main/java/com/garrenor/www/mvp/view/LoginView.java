package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;
import com.garrenor.www.mvp.model.ITCBean;

import java.util.ArrayList;

public interface LoginView extends BaseView {
    void succesLogin(String json);
    /**
     * WeChat login result arrives as a code plus access token and openid.
     */
    void succesWxlogin( int code,String access_token, String openid);

    void errorLogin(int code);

    void successGetITC(ArrayList<ITCBean> list);
    void errorGetITC();
    void successSms();
    void errorSms();

}
