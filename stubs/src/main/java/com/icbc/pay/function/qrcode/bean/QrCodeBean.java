// Stand-in for the ICBC pay SDK's payment code bean.
package com.icbc.pay.function.qrcode.bean;

public class QrCodeBean {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
