// Stand-in for the ICBC pay SDK's payment code menu: shows nothing.
package com.icbc.pay.function.qrcode.view;

import android.view.View;

public class MenuUtils {
    private static final MenuUtils INSTANCE = new MenuUtils();

    public static MenuUtils getInstance() {
        return INSTANCE;
    }

    public void showMenu(View anchor, String text) {
    }

    public void setOnDismissListener(OnDismissListener listener) {
    }

    public interface OnDismissListener {
        void onDismiss(boolean closeFlag);

        void onCloseQrCode();
    }
}
