// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush): no push service here, so no registration id is ever issued.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean enabled) {
    }

    /** "" as long as the device is not registered with the push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
