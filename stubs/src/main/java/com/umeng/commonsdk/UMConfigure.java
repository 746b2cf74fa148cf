// Stand-in for UMeng's UMConfigure (com.umeng.umsdk:common): analytics start-up that records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        init(context, deviceType, pushSecret);
    }
}
