/*
 * Drives a password-reset screen: the user picks a region code from a list the presenter loads,
 * requests an SMS code for a phone number, and submits a new password twice along with that code.
 * onClick reads the form, checks it in a fixed order and passes requests to RegisterPresenter. The
 * presenter answers through the RegisterView callbacks below, which start the resend countdown,
 * show error toasts, or clear the form and switch MainActivity to the login screen. The region
 * code in format is shared by the SMS request and the reset request, and only the picker changes
 * it.
 */
package com.garrenor.www.fragment;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garrenor.www.MainActivity;
import com.garrenor.www.R;
import com.garrenor.www.base.BaseMvpFragment;
import com.garrenor.www.mvp.model.ITCBean;
import com.garrenor.www.mvp.presenter.RegisterPresenter;
import com.garrenor.www.mvp.view.RegisterView;
import com.garrenor.www.utils.StringUtils;
import com.garrenor.www.widget.CountDownButton;

import java.util.ArrayList;

public class ForgetPwdFragment extends BaseMvpFragment<RegisterPresenter> implements RegisterView {

    /**
     * Package-private so ForgetPwdFragment_ViewBinding can assign and clear them; they are null
     * before binding and after unbind, so no handler may touch them outside that window.
     */
    EditText mPwdEt1;
    ImageView mEyeIv1;
    EditText mPwdEt2;
    ImageView mEyeIv2;
    TextView tvQu;
    EditText etPhone;
    EditText etCode;
    CountDownButton cdBtn;

    LinearLayout llQu;

    /**
     * Each is 0 while its password field is masked and 1 while it is shown; the click handler
     * reads this flag instead of asking the field which mode it is in.
     */
    private int index1  = 0;
    private int index2  = 0;

    @Override
    protected int setView() {
        return R.layout.fragment_forget_pwd;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected RegisterPresenter initPresenter() {
        return  new RegisterPresenter();
    }

    /**
     * Single handler for the five clickable views the binding class wires up; it dispatches on the
     * clicked view's id.
     */
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.bt_update:
                phone = etPhone.getText().toString();
                password = mPwdEt1.getText().toString();
                code = etCode.getText().toString();
                confirm_password = mPwdEt2.getText().toString();
                // Only the first failing check shows a toast, in this order: phone, password,
                // confirmation, match, length, code. For example, "abc" typed twice with an empty
                // code reports the length error, not the missing code.
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.input_phone));
                } else if (TextUtils.isEmpty(password)) {
                    toast(getString(R.string.password));
                } else if (TextUtils.isEmpty(confirm_password)) {
                    toast(getString(R.string.password));
                } else if (!confirm_password.equals(password)) {
                    toast(getString(R.string.two_no));
                } else if (password.length() < 6) {
                    toast(getString(R.string.password_length));
                } else if (TextUtils.isEmpty(code)) {
                    toast(getString(R.string.input_code));
                } else {
                    // The field is overwritten with StringUtils.md532's result, so only that value
                    // reaches the presenter and the typed text is no longer held here.
                    password = StringUtils.md532(password);
                    // format is "853" unless the picker has set another code.
                    presenter.forget(format, phone,password,code);
                }
                break;
            case R.id.cd_btn:
                // Only the phone is checked for an SMS request; the countdown starts later, in
                // successSms, and only if the presenter reports success.
                phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.input_phone));
                } else {
                    presenter.sms(format, phone);
                }
                break;
            case R.id.iv_eye1:
                if (index1 == 0) {
                    mEyeIv1.setImageResource(R.mipmap.eye_open);
                    mPwdEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index1 = 1;
                } else {
                    mEyeIv1.setImageResource(R.mipmap.eye_close);
                    mPwdEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index1 = 0;
                }
                break;
            case R.id.iv_eye2:
                if (index2 == 0) {
                    mEyeIv2.setImageResource(R.mipmap.eye_open);
                    mPwdEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index2 = 1;
                } else {
                    mEyeIv2.setImageResource(R.mipmap.eye_close);
                    mPwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index2 = 0;
                }
                break;
            case R.id.ll_qu:
                // The row stays disabled while the list loads so repeated taps don't stack
                // requests; errorGetITC or either picker button enables it again.
                llQu.setEnabled(false);
                presenter.getITC();
                break;
        }
    }

    @Override
    public void errorGetITC() {
        llQu.setEnabled(true);
    }

    @Override
    public void successSms() {
        cdBtn.startCD();
    }

    @Override
    public void successUserRegister(String s) {
        // The host is cast to MainActivity, so a different host activity would throw
        // ClassCastException here.
        toast(getString(R.string.update_success));
        MainActivity  mActivity = (MainActivity)getActivity();
        // Fields are cleared before leaving so the form is empty if the user comes back to it.
        etPhone.setText("");
        mPwdEt1.setText("");
        etCode.setText("");
        mPwdEt2.setText("");
        mActivity.enterLoginFragment(false);
    }

    @Override
    public void successBindwechat(String s) {

    }

    String confirm_password, password, phone,code,user_name;

    /**
     * Maps server error codes to toasts; any code not listed shows nothing.
     */
    @Override
    public void errorUserRegister(int code) {
        switch (code){
            case -10000:
                toast(getString(R.string.phone_pwd));
                break;
            case 10010:
                toast(getString(R.string.user_no));
                break;
            case 10008:
                toast(getString(R.string.code_error));
                break;
        }
    }

    /**
     * Rebuilt on every successGetITC and kept in a field because the custom layout's buttons refer
     * to it after build().
     */
    OptionsPickerView pvCustomOptions;

    @Override
    public void successGetITC(final ArrayList<ITCBean> list) {
        final ArrayList options1Items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            options1Items.add(list.get(i).country);
        }

        pvCustomOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                ITCBean bean = list.get(options1);
                // Later sms and forget calls send this code.
                format = bean.code;
                tvQu.setText(bean.country + "+" + bean.code);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the current selection through onOptionsSelect
                                // before the dialog closes; Cancel only closes it, keeping the
                                // previous format.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                                // Both buttons re-enable the row, since an outside tap cannot
                                // close this dialog and the row was disabled when the list was
                                // requested.
                                llQu.setEnabled(true);
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                llQu.setEnabled(true);
                            }
                        });

                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();
        // Raw list of country strings, one per bean, in the same order as list.
        pvCustomOptions.setPicker(options1Items);
        pvCustomOptions.show();
    }

    /**
     * Region code used until the picker selects another.
     */
    String format = "853";


}
