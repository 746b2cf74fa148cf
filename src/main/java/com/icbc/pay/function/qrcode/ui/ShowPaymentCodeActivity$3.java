package com.icbc.pay.function.qrcode.ui;

import android.animation.ValueAnimator;
import android.view.Window;

import com.bangcle.andJni.JniLib1596007582;

/**
 * Receives every frame of an animation for one captured Window. It keeps no reference to the
 * activity.
 */
final class ShowPaymentCodeActivity$3 implements ValueAnimator.AnimatorUpdateListener {

    final Window val$window;

    ShowPaymentCodeActivity$3(Window window) {
        this.val$window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        JniLib1596007582.cV(this, animation, 3342);
    }

}
