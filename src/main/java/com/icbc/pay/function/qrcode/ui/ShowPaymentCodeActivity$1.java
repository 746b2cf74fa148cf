package com.icbc.pay.function.qrcode.ui;

import com.bangcle.andJni.JniLib1596007582;
import com.icbc.pay.common.manager.ScreenShotListenManager;

/**
 * Screenshot callback that keeps the activity in this$0, so the captured image path reaches it.
 */
class ShowPaymentCodeActivity$1 implements ScreenShotListenManager.OnScreenShotListener {

    final ShowPaymentCodeActivity this$0;

    ShowPaymentCodeActivity$1(ShowPaymentCodeActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onShot(String imagePath) {
        JniLib1596007582.cV(this, imagePath, 3340);
    }

}
