package com.garrenor.www.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity twin of BaseNoDataFragment: sets the layout, binds its views, then calls initView.
 */
public abstract class BaseNoDataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setView());
        ButterKnife.bind(this);
        initView();
    }

    protected abstract int setView();

    protected abstract void initView();
}
