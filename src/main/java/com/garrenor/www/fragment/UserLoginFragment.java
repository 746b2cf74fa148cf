/*
 * Shows a login form whose only handled actions are toggling password visibility and opening the
 * forgot-password and registration activities; clicks arrive at onClick through the view binding.
 */
package com.garrenor.www.fragment;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenor.www.ForgetPwdActivity;
import com.garrenor.www.R;
import com.garrenor.www.RegisterActivity;
import com.garrenor.www.base.BaseNoDataFragment;

public class UserLoginFragment extends BaseNoDataFragment {


    @Override
    protected int setView() {
        return R.layout.frag_user_login;
    }

    /**
     * 0 while mPwdEt masks its text; each iv_eye tap flips it to 1 and back.
     */
    private int index = 0;
    EditText mPwdEt;
    ImageView mEyeIv;

    @Override
    protected void initView(View view) {

    }

    /**
     * Dispatches on the view id; anything not matched falls to default and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye: {
                if (index == 0) {
                    mEyeIv.setImageResource(R.mipmap.eye_close);
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index = 1;
                } else {
                    mEyeIv.setImageResource(R.mipmap.eye_open);
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index = 0;
                }
            }
            break;
            case R.id.tv_forget_pwd: {//忘记密码
                // Both navigation cases start a new activity from the fragment's context and leave
                // this fragment as it is.
                startActivity(new Intent(getContext(), ForgetPwdActivity.class));
            }
            break;
            case R.id.tv_reg: {//注册
                startActivity(new Intent(getContext(), RegisterActivity.class));
            }
            break;
            default:
                break;
        }
    }
}
