/*
 * Minimal fragment base with no presenter. onCreateView inflates the layout id from setView, binds
 * its views, and passes the root to initView before returning it.
 */
package com.garrenor.www.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseNoDataFragment extends Fragment {

    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(setView(), null);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    protected abstract int setView();

    /**
     * Called after binding, so bound fields are already set.
     */
    protected abstract void initView(View view);

}
