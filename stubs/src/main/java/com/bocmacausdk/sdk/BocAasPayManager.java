// Stand-in for the BOC Macau aggregated-pay SDK manager (com.bocmacausdk): takes settings, takes no payment.
package com.bocmacausdk.sdk;

import android.app.Application;

public class BocAasPayManager {
    private static BocAasPayManager instence;

    public static synchronized BocAasPayManager getInstence(Application application) {
        if (instence == null) instence = new BocAasPayManager();
        return instence;
    }

    public void setEnvironment(String url) {
    }

    public void registerWechatPay(String appId) {
    }

    public void registerBocPay(Application application, String appKey) {
    }
}
