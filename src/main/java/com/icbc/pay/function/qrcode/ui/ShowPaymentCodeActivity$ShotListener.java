package com.icbc.pay.function.qrcode.ui;

import com.bangcle.andJni.JniLib1596007582;
import com.icbc.pay.common.manager.ScreenShotListenManager;

/**
 * Screenshot callback that keeps the activity in this$0, so the captured image path reaches it.
 * Named $ShotListener (not $1) so it doesn't clash with the anonymous menu listener javac names $1.
 */
class ShowPaymentCodeActivity$ShotListener implements ScreenShotListenManager.OnScreenShotListener {

    final ShowPaymentCodeActivity this$0;

    ShowPaymentCodeActivity$ShotListener(ShowPaymentCodeActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onShot(String imagePath) {
        JniLib1596007582.cV(this, imagePath, 3340);
    }

}
