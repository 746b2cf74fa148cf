// Stand-in for the ICBC pay SDK's base screen.
package com.icbc.pay.common.base;

import android.app.Activity;

public class BaseActivity extends Activity {
    public Activity getActivity() {
        return this;
    }
}
