// Stands for RxTools' ActivityScanerCode: no camera here; the screen reports only a code a test hands to scanned().
package com.vondear.rxtools.activity;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.vondear.rxtools.interfaces.OnRxScanerListener;

public class ActivityScanerCode extends Activity {
    private static OnRxScanerListener listener;

    public static void setScanerListener(OnRxScanerListener scanerListener) {
        listener = scanerListener;
    }

    /** Reports text as a scanned code of the given format and closes the screen. */
    public void scanned(String text, BarcodeFormat format) {
        if (listener != null) listener.onSuccess("From to Camera", new Result(text, null, null, format));
        finish();
    }
}
