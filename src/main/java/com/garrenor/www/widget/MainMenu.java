/*
 * Builds its two children in code: a 24dp square ImageView over a 12sp TextView, centred in a
 * vertical LinearLayout. setData fills them from a TabbarBean, loading the icon with Glide and
 * parsing the colour, and installs the click handler. Nothing here sets a tab back to its normal
 * look. getImageView and getTvHome expose the children for that.
 */
package com.garrenor.www.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrenor.www.mvp.model.TabBarsBean;

/**
 * One tab of MainActivity's bottom bar: icon over title. A tap shows the tab's selected icon and
 * colour and sends the handler a message whose data holds "position", the tab index as a string.
 */
public class MainMenu extends LinearLayout {

    private final ImageView imageView;
    private final TextView tvHome;

    public MainMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 24dp to pixels, e.g. 72px at density 3.0.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(size, size));
        tvHome = new TextView(context);
        tvHome.setTextSize(12);
        addView(tvHome, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(final TabBarsBean.TabbarBean bean, final int index, final Handler handler) {
        tvHome.setText(bean.title);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else.
        tvHome.setTextColor(Color.parseColor(bean.color));
        Glide.with(getContext()).load(bean.icon).into(imageView);
        setOnClickListener(v -> {
            Glide.with(getContext()).load(bean.selected_icon).into(imageView);
            tvHome.setTextColor(Color.parseColor(bean.selected_color));
            // Takes a pooled message. Only its data bundle is filled, so what and obj keep their
            // defaults.
            Message message = Message.obtain();
            Bundle data = new Bundle();
            // The index travels as a string, e.g. the third tab sends "2".
            data.putString("position", String.valueOf(index));
            message.setData(data);
            handler.sendMessage(message);
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTvHome() {
        return tvHome;
    }
}
