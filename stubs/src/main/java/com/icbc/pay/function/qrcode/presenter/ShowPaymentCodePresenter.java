// Stand-in for the ICBC pay SDK's payment code presenter: issues no code, asks no server.
package com.icbc.pay.function.qrcode.presenter;

import com.icbc.pay.function.qrcode.bean.QrCodeBean;
import com.icbc.pay.function.qrcode.contract.ShowPaymentCodeContract;

public class ShowPaymentCodePresenter implements ShowPaymentCodeContract.Presenter {
    public ShowPaymentCodePresenter(ShowPaymentCodeContract.View view) {
    }

    @Override
    public QrCodeBean getQrCodeBean() {
        return null;
    }

    @Override
    public String getCardCode() {
        return null;
    }

    @Override
    public void upDataQrCode() {
    }

    @Override
    public void closeQrCode() {
    }
}
