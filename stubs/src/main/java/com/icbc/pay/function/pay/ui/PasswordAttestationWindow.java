// Stand-in for the ICBC pay SDK's payment password window: shows nothing, attests nothing.
package com.icbc.pay.function.pay.ui;

import android.app.Activity;

import com.icbc.pay.function.qrcode.presenter.OpenPaymentCodePWPresenter;

public class PasswordAttestationWindow {
    public PasswordAttestationWindow(Activity activity, OpenPaymentCodePWPresenter presenter) {
    }

    public void show() {
    }
}
