/*
 * Callbacks a presenter uses to drive its screen: messages, going to login, finishing, and
 * starting other activities by class, with an optional bundle or request code.
 */
package com.garrenor.www.base;

import android.os.Bundle;

public interface BaseView{

    void toast(String msg);
    void toast(int resId);

    void show(String msg);
    void show(int resId);

    void goToLoginActivity();

    void finishActivity();

    void startActivity(Class cls);

    void startActivityForResult(Class cls, int reqeust);

    void startActivity(Class cls, Bundle data);

    void startActivityForResult(Class cls, Bundle data, int reqeust);

}
