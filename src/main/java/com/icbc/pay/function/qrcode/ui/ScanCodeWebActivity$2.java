package com.icbc.pay.function.qrcode.ui;

import android.os.Build;

class ScanCodeWebActivity$2 implements Runnable {
    final ScanCodeWebActivity activity ;
    final String jsCommond ;

    ScanCodeWebActivity$2(ScanCodeWebActivity activity , String jsCommond){
        this.activity = activity ;
        this.jsCommond = jsCommond ;
    }
    @Override
    public void run() {
        // evaluateJavascript exists only from KitKat. On older releases the command is silently
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.mWebView.evaluateJavascript(jsCommond, null);
        }
    }
}
