/*
 * Fragment base for MVP screens that inflates the layout id from setView and hands the root view
 * to initView. Because onCreateView replaces the presenter each time, onDestroy only detaches and
 * clears the most recent one. toast(String) shows a short Toast on the host activity.
 */
package com.garrenor.www.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Fragment counterpart of BaseMvpActivity: views are bound and a presenter is created and attached on
 * every onCreateView, before initView.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {

    public P presenter;

    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the layout params of the layout file's root element are not resolved
        // against container.
        rootView = inflater.inflate(setView(), null);

        ButterKnife.bind(this, rootView);
        presenter = initPresenter();
        // Passes the fragment's context, where BaseMvpActivity passes the application context.
        presenter.attachView(this, getContext());
        initView(rootView);
        return rootView;
    }

    protected abstract P initPresenter();

    protected abstract int setView();

    protected abstract void initView(View view);


    @Override
    public void toast(String msg) {
        // getActivity returns null once the fragment is detached, so this call needs the fragment
        // to be attached.
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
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

    }

    @Override
    public void startActivity(Class cls) {

    }

    @Override
    public void startActivityForResult(Class cls, int reqeust) {

    }

    @Override
    public void startActivity(Class cls, Bundle data) {

    }

    @Override
    public void startActivityForResult(Class cls, Bundle data, int reqeust) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        presenter.cancelall();
    }

    @Override
    public void goToLoginActivity() {

    }

}
