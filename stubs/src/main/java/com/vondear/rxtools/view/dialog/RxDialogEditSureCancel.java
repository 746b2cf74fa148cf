// Stands for RxTools' RxDialogEditSureCancel: logo, title, a text field, sure and cancel buttons.
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogEditSureCancel extends RxDialog {
    private final ImageView logoView;
    private final TextView titleView, sureView, cancelView;
    private final EditText editText;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        LinearLayout box = box(context);
        logoView = new ImageView(context);
        titleView = text(context, "");
        editText = new EditText(context);
        sureView = text(context, "OK");
        cancelView = text(context, "Cancel");
        LinearLayout buttons = row(context, cancelView, sureView);
        box.addView(logoView);
        box.addView(titleView);
        box.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(buttons);
        setContentView(box);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
