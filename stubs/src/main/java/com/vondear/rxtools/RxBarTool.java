// Stands for RxTools' RxBarTool: the status-bar call the store screen makes.
package com.vondear.rxtools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class RxBarTool {
    /** Makes the status bar transparent, the screen's content drawn under it. */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
