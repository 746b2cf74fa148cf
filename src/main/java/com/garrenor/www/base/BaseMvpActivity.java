/*
 * Activity base for MVP screens. onCreate sets the layout from setView, styles the status bar,
 * registers the activity with AppManager and binds views. It then creates the presenter and
 * attaches it with the application context before initView runs, so subclasses can use both views
 * and presenter there. attachBaseContext wraps the context in the saved language before onCreate
 * runs. onDestroy removes the activity from AppManager, detaches the view and cancels the
 * presenter's requests.
 */
package com.garrenor.www.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrenor.www.utils.AppManager;
import com.garrenor.www.utils.LanguageUtil;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.garrenor.www.utils.StatusBarUtil;

public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    public P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks up views in the inflated
        // layout.
        setContentView(setView());
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.StatusBarLightMode(this);
        AppManager.getInstance().addActivity(this);
        ButterKnife.bind(this);
        presenter = initPresenter();
        presenter.attachView(this, getApplicationContext());
        initView();

    }

    protected abstract P initPresenter();

    protected abstract int setView();

    protected abstract void initView();

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toast(int resId) {

    }

    @Override
    public void show(String msg) {

    }

    @Override
    public void show(int resId) {

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void startActivity(Class cls) {
        startActivity(new Intent(this,cls));
    }

    @Override
    public void startActivityForResult(Class cls, int reqeust) {
        startActivityForResult(new Intent(this,cls),reqeust);
    }

    @Override
    public void startActivity(Class cls, Bundle data) {
        // The bundle travels as a single extra under the key "data", so the started screen must
        // read it back with that same key.
        startActivity(new Intent(this,cls).putExtra("data",data));
    }

    @Override
    public void startActivityForResult(Class cls, Bundle data, int reqeust) {
        startActivityForResult(new Intent(this,cls).putExtra("data",data),reqeust);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the language is read through the application-level context
        // instead of this activity. The returned context becomes the base for every resource
        // lookup on this screen.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, SharedPreferencesUtils.getLanguase(MyApplication.getContextObject())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        presenter.detachView();
        // Only this screen's requests: others still open keep theirs.
        presenter.cancelall();
    }

    @Override
    public void goToLoginActivity() {

    }

}
