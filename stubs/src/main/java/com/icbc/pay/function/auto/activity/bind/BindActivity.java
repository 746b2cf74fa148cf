// Stand-in for the ICBC pay SDK's card binding screen: empty, binds no card.
package com.icbc.pay.function.auto.activity.bind;

import android.app.Activity;

public class BindActivity extends Activity {
}
