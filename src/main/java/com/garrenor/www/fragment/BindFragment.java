/*
 * Shows the third-party account's avatar and nickname and offers two paths: bind to an existing
 * account or register a new one. The host must call setBind before the view is created, because
 * initView immediately requests the user info with those tokens. setUserwecahtinfo fills in the
 * name and loads the picture with Glide. Both click targets pass the same tokens on to
 * MainActivity.
 */
package com.garrenor.www.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrenor.www.MainActivity;
import com.garrenor.www.R;
import com.garrenor.www.base.BaseMvpFragment;
import com.garrenor.www.mvp.model.UserWecahtInfoBean;
import com.garrenor.www.mvp.presenter.BindPresenter;
import com.garrenor.www.mvp.view.BindThirdPartyView;

public class BindFragment extends BaseMvpFragment<BindPresenter> implements BindThirdPartyView {

    ImageView ivAvator;
    TextView tvName;

    MainActivity activity;
    String refresh_token, facebook_access_token;

    @Override
    protected BindPresenter initPresenter() {
        return new BindPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.fragment_bind;
    }

    @Override
    protected void initView(View view) {
        activity = (MainActivity) getActivity();
        // This runs inside onCreateView, so tokens set later are not used for this request.
        presenter.userwecahtinfo(refresh_token,facebook_access_token);
    }

    public void setBind(String refresh_token, String facebook_access_token){
        this.refresh_token = refresh_token;
        this.facebook_access_token = facebook_access_token;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_yi:
                activity.enterBindExistingFragment(refresh_token, facebook_access_token);
                break;
            case R.id.tv_register_new:
                activity.enterThirdPartyRegisterFragment(refresh_token, facebook_access_token);
                break;
        }
    }

    @Override
    public void setUserwecahtinfo(UserWecahtInfoBean bean) {
        // Glide.with(getActivity()) ties the image load to the host activity's lifecycle.
        tvName.setText(bean.nick_name);
        Glide.with(getActivity()).load(bean.user_picture).into(ivAvator);
    }
}
