// Stand-in for the ICBC pay SDK's toast and progress prompts: shows nothing.
package com.icbc.pay.common.manager;

import android.app.Activity;

public class PromptManager {
    private static final PromptManager INSTANCE = new PromptManager();

    public static PromptManager getInstance() {
        return INSTANCE;
    }

    public void showToast(String message) {
    }

    public void showProgressDialog(Activity activity) {
    }
}
