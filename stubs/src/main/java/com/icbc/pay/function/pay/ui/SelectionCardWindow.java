// Stand-in for the ICBC pay SDK's card choice window: shows nothing.
package com.icbc.pay.function.pay.ui;

import android.app.Activity;

public class SelectionCardWindow {
    public SelectionCardWindow(Activity activity) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setData(String cardCode) {
    }

    public void show() {
    }
}
