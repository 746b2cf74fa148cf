package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;
import com.garrenor.www.mvp.model.ITCBean;

import java.util.ArrayList;

public interface LoginView extends BaseView {
    void succesLogin(String json);
    /**
     * A WeChat or Facebook login's answer: is_bind_phone (1 when a phone is bound), the login
     * token, and the token the bind pages send on (WeChat's refresh_token or the Facebook token).
     */
    void succesWxlogin(int isBindPhone, String token, String bindToken);

    void errorLogin(int code);

    void successGetITC(ArrayList<ITCBean> list);
    void errorGetITC();
    void successSms();
    void errorSms();

}
