/*
 * Fragment base that defers data loading until the page is both created and visible to the user.
 * onCreateView inflates the layout, binds views, creates and attaches the presenter, runs
 * initView, marks isInit and then checks visibility. setUserVisibleHint repeats that check each
 * time the hint changes. isCanLoadData calls lazyLoad every time the fragment becomes visible
 * after init, and calls stopLoad when it is hidden after a load. onDestroyView clears both flags
 * so a recreated view takes the same path, and onDestroy detaches the presenter and cancels its
 * requests.
 */
package com.garrenor.www.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseLazyLoadFragment<P extends BasePresenter> extends Fragment implements BaseView {

    public P presenter;

    private View rootView = null;
    /**
     * isInit guards against the visibility hint arriving before onCreateView, when neither the
     * views nor the presenter exist yet.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(setView(), null);

        ButterKnife.bind(this, rootView);
        presenter = initPresenter();
        presenter.attachView(this, getContext());
        initView(rootView);
        isInit = true;
        // Needed because a setUserVisibleHint(true) that came before the view existed was ignored
        // by the isInit guard, and would otherwise never trigger lazyLoad.
        isCanLoadData();
        return rootView;
    }

    protected abstract P initPresenter();

    protected abstract int setView();

    protected abstract void initView(View view);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super must run first so that getUserVisibleHint inside isCanLoadData already returns the
        // new value.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            // stopLoad only fires if lazyLoad ran since the last onDestroyView; a fragment hidden
            // before it was ever shown gets no stopLoad.
            if (isLoad) {
                stopLoad();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected abstract void lazyLoad();

    protected abstract void stopLoad();

    @Override
    public void toast(String msg) {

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
