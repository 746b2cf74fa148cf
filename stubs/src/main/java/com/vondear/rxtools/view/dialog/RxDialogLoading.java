// Stands for RxTools' RxDialogLoading: a spinner dialog shown while something loads.
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RxDialogLoading extends RxDialog {
    public RxDialogLoading(Context context) {
        super(context);
        LinearLayout box = box(context);
        box.addView(new ProgressBar(context));
        setContentView(box);
    }
}
