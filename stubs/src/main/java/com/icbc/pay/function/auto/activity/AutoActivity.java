// Stand-in for the ICBC pay SDK's real-name check screen: empty.
package com.icbc.pay.function.auto.activity;

import android.app.Activity;

public class AutoActivity extends Activity {
}
