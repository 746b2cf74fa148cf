// Stands for RxTools' RxDialog (com.vondear.rxtools): the plain dialog the other RxTools dialogs build on.
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialog extends Dialog {
    public RxDialog(Context context) {
        super(context);
    }

    /** A vertical white box, the body of the RxTools dialogs built in code. */
    static LinearLayout box(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(32, 32, 32, 32);
        return box;
    }

    /** A row sharing its width equally among the views (the dialogs' button row). */
    static LinearLayout row(Context context, View... views) {
        LinearLayout row = new LinearLayout(context);
        for (View v : views) row.addView(v, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setPadding(16, 16, 16, 16);
        return t;
    }
}
