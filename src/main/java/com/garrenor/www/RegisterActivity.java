/*
 * Shows two password fields, each with an eye icon that switches its field between plain and
 * masked text. index1 and index2 hold each field's state, and every tap flips it and swaps the
 * icon.
 */
package com.garrenor.www;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrenor.www.base.BaseNoDataActivity;

public class RegisterActivity extends BaseNoDataActivity {
    @BindView(R.id.et_pwd1)
    EditText mPwdEt1;
    @BindView(R.id.iv_eye1)
    ImageView mEyeIv1;
    @BindView(R.id.et_pwd2)
    EditText mPwdEt2;
    @BindView(R.id.iv_eye2)
    ImageView mEyeIv2;
    /**
     * 0 means the next tap shows the text as plain; 1 means the next tap masks it again. Both
     * fields start at 0.
     */
    private int index1 = 0, index2 = 0;

    @Override
    protected void initView() {

    }

    @Override
    protected int setView() {
        return R.layout.activity_register;
    }

    @OnClick({R.id.iv_eye1, R.id.iv_eye2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye1:
                // The first tap shows the text and sets eye_close; the second tap masks it and
                // goes back to eye_open.
                if (index1 == 0) {
                    mEyeIv1.setImageResource(R.mipmap.eye_close);
                    //显示
                    mPwdEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index1 = 1;
                } else {
                    mEyeIv1.setImageResource(R.mipmap.eye_open);
                    //隐藏
                    mPwdEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index1 = 0;
                }
                break;
            case R.id.iv_eye2:
                if (index2 == 0) {
                    mEyeIv2.setImageResource(R.mipmap.eye_close);
                    //显示
                    mPwdEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index2 = 1;
                } else {
                    mEyeIv2.setImageResource(R.mipmap.eye_open);
                    //隐藏
                    mPwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index2 = 0;
                }
                break;
        }
    }
}
