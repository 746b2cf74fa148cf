// Stand-in for the ICBC (Macau) e-pay SDK entry point: init only, takes no payment.
package com.icbc.pay.common.utils;

import android.app.Application;

public class ICBCPayHelper {
    public static void init(Application application, boolean debug) {
    }
}
