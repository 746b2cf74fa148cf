// Stands for RxTools' RxDialogSure: logo, title, content and one sure button (which closes it unless given a listener).
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSure extends RxDialog {
    private final ImageView logoView;
    private final TextView titleView, contentView, sureView;

    public RxDialogSure(Context context) {
        super(context);
        LinearLayout box = box(context);
        logoView = new ImageView(context);
        titleView = text(context, "");
        contentView = text(context, "");
        sureView = text(context, "OK");
        box.addView(logoView);
        box.addView(titleView);
        box.addView(contentView);
        box.addView(sureView);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(box);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getSureView() {
        return sureView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSureListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
    }
}
