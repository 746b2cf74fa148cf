// Stands for Bigkoo's AlertView (com.bigkoo:alertview): an alert or action sheet listing its items as buttons.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    /** Position reported for the cancel button. */
    private static final int CANCELPOSITION = -1;

    private final Dialog dialog;

    /** Items are numbered destructive ones first, then the others; cancel reports CANCELPOSITION. */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        // Shown as a platform Dialog, so any Context works; the library attaches its view to the
        // Activity's content view instead.
        dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (title != null && title.length() > 0) box.addView(text(context, title));
        if (msg != null && msg.length() > 0) box.addView(text(context, msg));
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        for (int i = 0; i <= items.size(); i++) {
            final int position = i < items.size() ? i : CANCELPOSITION;
            String label = i < items.size() ? items.get(i) : cancel;
            if (label == null) continue;
            TextView item = text(context, label);
            if (destructive != null && i < destructive.length) item.setTextColor(Color.RED);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
                }
            });
            box.addView(item);
        }
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        // Alert and ActionSheet differ here only in window gravity; the library gives them
        // different layouts.
        if (window != null && style == Style.ActionSheet) window.setGravity(Gravity.BOTTOM);
    }

    private static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setPadding(24, 32, 24, 32);
        return t;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
