// Stands for RxTools' RxDialogSureCancel: logo, content, sure and cancel buttons (each closes it unless given a listener).
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {
    private final ImageView logoView;
    private final TextView contentView, sureView, cancelView;

    public RxDialogSureCancel(Context context) {
        super(context);
        LinearLayout box = box(context);
        logoView = new ImageView(context);
        contentView = text(context, "");
        sureView = text(context, "OK");
        cancelView = text(context, "Cancel");
        LinearLayout buttons = row(context, cancelView, sureView);
        box.addView(logoView);
        box.addView(contentView);
        box.addView(buttons);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        };
        sureView.setOnClickListener(close);
        cancelView.setOnClickListener(close);
        setContentView(box);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSureListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
