// Stand-in for the Macau Pass MPay SDK (com.macau.pay.sdk): takes settings, takes no payment.
package com.macau.pay.sdk;

public class MPaySdk {
    public static void setEnvironmentType(int type) {
    }

    public static void setMPayAppId(int appId) {
    }
}
