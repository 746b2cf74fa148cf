/*
 * Login screen with two modes, account plus password and phone plus SMS code, switched by a
 * RadioGroup, plus WeChat and Facebook buttons and links to the register and reset screens.
 * onClick checks the visible form and calls LoginPresenter, and results come back through the
 * LoginView callbacks. On success they store the token in UrlConfig and SharedPreferences and
 * switch MainActivity to the main screen; a third-party login that returns a value other than 1
 * goes to the bind screen instead. A WeChat authorization code arrives as a MessageEvent on
 * EventBus, which this fragment receives only between onStart and onStop.
 */
package com.garrenor.www.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garrenor.www.MainActivity;
import com.garrenor.www.R;
import com.garrenor.www.base.BaseMvpFragment;
import com.garrenor.www.mvp.model.ITCBean;
import com.garrenor.www.mvp.model.LoadBean;
import com.garrenor.www.mvp.model.MessageEvent;
import com.garrenor.www.mvp.presenter.LoginPresenter;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.mvp.view.LoginView;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.garrenor.www.utils.StringUtils;
import com.garrenor.www.utils.WeChatUtil;
import com.garrenor.www.utils.facebook.FaceBookLoginManager;
import com.garrenor.www.widget.CountDownButton;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseMvpFragment<LoginPresenter> implements LoginView {

    /**
     * Its checked button decides which of llZhang (account form) and llYan (SMS form) is visible.
     */
    RadioGroup radioGroup;

    LinearLayout llZhang;
    LinearLayout llYan;


    EditText etPwd;
    EditText etMPhone;


    EditText etPhone;
    EditText etCode;


    TextView tvQu;
    CountDownButton cdBtn;
    LinearLayout llQu;


    TextView llFu;
    ImageView ivEye;

    /**
     * 0 while etPwd is masked and 1 while it is shown.
     */
    private int index = 0;
    /**
     * Set in initView; the click handlers and callbacks assume initView has run and that the host
     * is MainActivity.
     */
    MainActivity mActivity;

    @Override
    protected int setView() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View view) {
        // Read once here and sent with both password and SMS logins; the WeChat path reads the
        // value again when its event arrives.
        push_id = SharedPreferencesUtils.getRegistrationId(getActivity());
        mActivity = (MainActivity) getActivity();
        // Exactly one of the two panels is shown; any other checked id changes nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_one:
                        llZhang.setVisibility(View.VISIBLE);
                        llYan.setVisibility(View.GONE);
                        break;
                    case R.id.rbtn_two:
                        llZhang.setVisibility(View.GONE);
                        llYan.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards a Facebook access token and push id to the presenter.
     */
    public void facebookLogin(String accessToken, String pushId) {
        presenter.facebookLogin(accessToken, pushId);
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }


    /**
     * Records which third-party button was tapped last, so succesWxlogin can put the bind token in
     * the right argument slot.
     */
    boolean isWeChat = true;

    /**
     * Delivered on the main thread, so the presenter call and any view updates that follow run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        presenter.wxlogin(event.code, SharedPreferencesUtils.getRegistrationId(getContext()));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the fragment is started
        // and the bus holds no reference to a stopped fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_zhuce:
                mActivity.enterRegisterFragment();
                break;
            case R.id.tv_wanji:
                mActivity.enterForgetPwdFragment();
                break;
            case R.id.iv_wx:
                isWeChat = true;
                WeChatUtil.setWXoigin(getContext());
                break;
            case R.id.iv_facebook:
                isWeChat = false;
                FaceBookLoginManager.getInstance().faceBookLogin(mActivity);
                break;

            case R.id.tv_reg:
                mActivity.enterRegisterFragment();
                break;
            case R.id.tv_forget_pwd:
                mActivity.enterForgetPwdFragment();
                break;
            case R.id.bt_m_login:
                user_name = etMPhone.getText().toString();
                password = etPwd.getText().toString();
                // Checks run in order: account, password, then a length of at least 6; only the
                // first failure shows a toast.
                if (TextUtils.isEmpty(user_name)) {
                    toast(getString(R.string.input_phone));
                } else if (TextUtils.isEmpty(password)) {
                    toast(getString(R.string.input_password));
                } else if (password.length() < 6) {
                    toast(getString(R.string.password_length));
                } else {
                    password = StringUtils.md532(password);
                    // Argument order is account, password, region, phone, code, push id; the slots
                    // for the SMS mode are passed as empty strings.
                    presenter.login(user_name, password, "", "", "", push_id);
                }
                break;
            case R.id.cd_btn:
                // The button is disabled before validation to block double requests; it is
                // re-enabled on a validation failure or by errorSms, and successSms starts its
                // countdown.
                cdBtn.setEnabled(false);
                phone = etPhone.getText().toString();
                // format starts as "853" and changes only through the picker, so it is empty only
                // if a selected bean has an empty code.
                if (TextUtils.isEmpty(format)) {
                    cdBtn.setEnabled(true);
                    toast("请选择区号");
                } else if (TextUtils.isEmpty(phone)) {
                    cdBtn.setEnabled(true);
                    toast(getString(R.string.input_phone));
                } else {
                    presenter.sms(format, phone);
                }
                break;
            case R.id.bt_yanlogin:
                phone = etPhone.getText().toString();
                code = etCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.input_phone));
                } else if (TextUtils.isEmpty(code)) {
                    toast(getString(R.string.input_code));
                } else {
                    // Mirrors the call above: the account and password slots are empty, and
                    // region, phone and code are filled.
                    presenter.login("", "", format, phone, code, push_id);
                }
                break;
            case R.id.iv_eye:
                if (index == 0) {
                    ivEye.setImageResource(R.mipmap.eye_open);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    index = 1;
                } else {
                    ivEye.setImageResource(R.mipmap.eye_close);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    index = 0;
                }
                break;
            case R.id.ll_qu:
                // Same guard as on the reset screen: the row stays disabled until errorGetITC or a
                // picker button.
                llQu.setEnabled(false);
                presenter.getITC();
                break;
        }
    }

    String password, phone, code, user_name;

    OptionsPickerView pvCustomOptions;

    String format = "853";

    @Override
    public void successGetITC(final ArrayList<ITCBean> list) {
        // Same picker as on the reset screen: row index options1 maps back to list.get(options1),
        // and confirming sets format and the label "country+code".
        final ArrayList options1Items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            options1Items.add(list.get(i).country);
        }

        pvCustomOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                ITCBean bean = list.get(options1);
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
                                // returnData fires onOptionsSelect with the current row; Cancel
                                // closes without changing format.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                                // Both buttons re-enable the row because the dialog ignores
                                // outside taps.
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
        pvCustomOptions.setPicker(options1Items);
        pvCustomOptions.show();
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
    public void errorSms() {
        cdBtn.setEnabled(true);
    }

    @Override
    public void succesLogin(String str) {
        // The token goes into the static UrlConfig for this process and into SharedPreferences so
        // it survives a restart.
        UrlConfig.token = str;
        UrlConfig.isLogin = true;
        etPhone.setText("");
        etCode.setText("");
        etMPhone.setText("");
        etPwd.setText("");
        SharedPreferencesUtils.setToken(getActivity(), str);
        LoadBean bean = new LoadBean();
        // The main screen is entered with a LoadBean whose router is "home".
        bean.router = "home";
        mActivity.enterMainFragment(bean);
    }

    @Override
    public void errorLogin(int code) {
        switch (code) {
            case 10011:
                toast(getString(R.string.phone_pwd));
                break;
            case 10008:
                toast(getString(R.string.code_error));
                break;
            case 10005:
                toast(getString(R.string.se_error));
                break;
            case 10010:
                toast(getString(R.string.user_no));
                break;
        }
    }

    /**
     * Registration id loaded in initView.
     */
    String push_id;

    @Override
    public void succesWxlogin(int isBindPhone, String token, String bindToken) {
        // The forms are cleared whatever the outcome.
        etPhone.setText("");
        etPwd.setText("");
        etMPhone.setText("");
        etCode.setText("");
        switch (isBindPhone){
            // Value 1 completes login exactly like succesLogin, storing the token and opening the
            // main screen.
            case 1:
                UrlConfig.token = token;
                UrlConfig.isLogin = true;
                SharedPreferencesUtils.setToken(getActivity(), token);
                LoadBean bean = new LoadBean();
                bean.router = "home";
                mActivity.enterMainFragment(bean);
                break;
            default:
                // Any other value opens the bind screen; bindToken goes in the first argument
                // after a WeChat tap and in the second after a Facebook tap, with the other
                // argument left empty.
                if(isWeChat){
                    mActivity.enterBindFragment(bindToken,"");
                }else{
                    mActivity.enterBindFragment("",bindToken);
                }
                break;
        }

    }
}
