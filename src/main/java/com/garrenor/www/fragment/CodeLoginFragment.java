/*
 * Static screen that shows the frag_code_login layout, with its views bound through
 * BaseNoDataFragment, and adds no behavior of its own.
 */
package com.garrenor.www.fragment;

import android.view.View;

import com.garrenor.www.R;
import com.garrenor.www.base.BaseNoDataFragment;

public class CodeLoginFragment extends BaseNoDataFragment {

    @Override
    protected int setView() {
        return R.layout.frag_code_login;
    }

    @Override
    protected void initView(View view) {

    }

}
