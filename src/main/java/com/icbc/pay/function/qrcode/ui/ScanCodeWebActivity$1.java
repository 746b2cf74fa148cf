package com.icbc.pay.function.qrcode.ui;

import android.location.Location;

import com.bangcle.andJni.JniLib1596007582;
import com.icbc.pay.common.utils.LocationUtil;

/**
 * Location listener that keeps the activity in this$0, so both callbacks can reach it.
 */
class ScanCodeWebActivity$1 implements LocationUtil.OnLocationResultListener {
    final ScanCodeWebActivity this$0;
    ScanCodeWebActivity$1(ScanCodeWebActivity activity){
        this.this$0 = activity ;
    }

    @Override
    public void OnLocationChange(Location location) {
        JniLib1596007582.cV(this, location, 3329);
    }

    @Override
    public void onLocationResult(Location location) {
        JniLib1596007582.cV(this, location, 3330);
    }
}
