// Stands for Android-PickerView's picker base: a dialog with a title bar (or the caller's layout) and wheel columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;

/**
 * This stub always shows the picker in a platform Dialog; the library by default adds its picker
 * to the activity's decor view at the bottom and uses a dialog only when asked.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout wheels;
    protected TextView titleView, submitView, cancelView;
    private OnDismissListener onDismissListener;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean cancelable) {
        this.context = context;
        dialog = new Dialog(context);
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            int slot = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
            View holder = slot == 0 ? null : custom.findViewById(slot);
            if (holder instanceof ViewGroup) {
                ((ViewGroup) holder).addView(wheels);
            } else {
                root.addView(wheels);
            }
            if (customListener != null) customListener.customLayout(custom);
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            // The button texts are fixed English words here, whereas the library's builders let
            // the caller set the submit and cancel texts.
            cancelView = button("Cancel");
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            submitView = button("OK");
            bar.addView(cancelView);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submitView);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            });
            root.addView(bar);
            root.addView(wheels);
        }
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (onDismissListener != null) onDismissListener.onDismiss(BasePickerView.this);
            }
        });
    }

    private TextView button(String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setPadding(32, 24, 32, 24);
        return b;
    }

    protected NumberPicker column() {
        NumberPicker p = new NumberPicker(context);
        p.setWrapSelectorWheel(false);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    /** Shows the given labels in a column, keeping the selection in range. */
    protected static void fill(NumberPicker p, String[] labels, int selected) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(Math.max(0, labels.length - 1));
        p.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
        p.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }

    /** Hands the current selection to the select listener. */
    public abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }
}
