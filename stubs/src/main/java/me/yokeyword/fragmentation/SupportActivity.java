// Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation): back press goes to the shown fragments first.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportFragment && fragment.isVisible()
                    && ((SupportFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
