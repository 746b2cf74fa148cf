// Stands for KProgressHUD (com.kaopiz:kprogresshud): a dimmed progress dialog with an optional label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    /**
     * Only one KProgressHUD style exists in this stub; the library also has PIE_DETERMINATE,
     * ANNULAR_DETERMINATE and BAR_DETERMINATE.
     */
    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;
    private final TextView label;
    private int animationSpeed = 1;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        box.addView(new ProgressBar(context));
        label = new TextView(context);
        box.addView(label);
        dialog.setContentView(box);
        dialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** The stand-in has one look, a spinning wheel. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    /** Kept for the caller; the platform spinner turns at its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        animationSpeed = scale;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = dialog.getWindow();
        if (window != null) window.setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
