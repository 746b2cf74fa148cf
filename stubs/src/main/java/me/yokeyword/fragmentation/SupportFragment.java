// Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentation): keeps its activity and takes back presses.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /** True when this fragment handled the back press; false lets the activity handle it. */
    public boolean onBackPressed() {
        return false;
    }
}
