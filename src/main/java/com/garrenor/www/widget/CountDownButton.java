package com.garrenor.www.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "send code" button: startCD disables it and counts 60 seconds down on its face, then puts
 * its text back and enables it again.
 */
public class CountDownButton extends AppCompatTextView {

    private CharSequence normalText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCD() {
        normalText = getText();
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }
}
