// Stand-in for the ICBC pay SDK's view helper: dp to pixels.
package com.icbc.pay.common.utils;

import android.content.Context;

public class ViewUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
