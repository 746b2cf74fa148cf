// Stand-in for the ICBC pay SDK's payment code contract.
package com.icbc.pay.function.qrcode.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.icbc.pay.function.qrcode.bean.QrCodeBean;

public interface ShowPaymentCodeContract {
    interface View {
        Context getContext();

        void showToast(String message);

        void closeCodeSuccess();

        void setCardName(String count);

        void setQrCode(Bitmap path);
    }

    interface Presenter {
        QrCodeBean getQrCodeBean();

        String getCardCode();

        void upDataQrCode();

        void closeQrCode();
    }
}
