/*
 * Screen with two password fields, each paired with an eye icon. Tapping an icon switches its own
 * field between masked and plain text and swaps the icon image. The generated binding class routes
 * both icon clicks to onClick.
 */
package com.garrenor.www;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenor.www.base.BaseNoDataActivity;

import butterknife.BindView;
import butterknife.OnClick;

public class ForgetPwdActivity extends BaseNoDataActivity {

    /**
     * Per-field toggle state: 0 means the next tap on the first eye reveals the text, and 1 means
     * it masks it again; index2 plays the same role for the second field.
     */
    private int index1 = 0;
    private int index2 = 0;
    @BindView(R.id.et_pwd1)
    EditText mPwdEt1;
    @BindView(R.id.iv_eye1)
    ImageView mEyeIv1;
    @BindView(R.id.et_pwd2)
    EditText mPwdEt2;
    @BindView(R.id.iv_eye2)
    ImageView mEyeIv2;
    @Override
    protected int setView() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {

    }

    // Toggles password visibility for the field next to the tapped eye icon
    @OnClick({R.id.iv_eye1, R.id.iv_eye2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye1:
                if (index1 == 0) {
                    mEyeIv1.setImageResource(R.mipmap.eye_close);
                    // HideReturnsTransformationMethod shows the typed characters, so the
                    // closed-eye image is displayed while the password is readable.
                    mPwdEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index1 = 1;
                } else {
                    mEyeIv1.setImageResource(R.mipmap.eye_open);
                    mPwdEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Resetting to 0 makes the cycle repeat: the first tap reveals, the second
                    // masks and the third reveals again.
                    index1 = 0;
                }
                break;
            case R.id.iv_eye2:
                if (index2 == 0) {
                    mEyeIv2.setImageResource(R.mipmap.eye_close);
                    mPwdEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index2 = 1;
                } else {
                    mEyeIv2.setImageResource(R.mipmap.eye_open);
                    mPwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index2 = 0;
                }
                break;
        }
    }
}
