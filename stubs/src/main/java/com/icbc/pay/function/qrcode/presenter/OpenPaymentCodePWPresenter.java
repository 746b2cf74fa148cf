// Stand-in for the ICBC pay SDK's payment code password presenter: empty.
package com.icbc.pay.function.qrcode.presenter;

public class OpenPaymentCodePWPresenter {
}
