/*
 * Screen that links a third-party login to an existing phone account. The host calls
 * bindThirdParty with the tokens, and onClick then routes three clicks. The area-code row asks the
 * presenter for the code list. The send button validates the input and requests an SMS. The submit
 * button sends the area code, phone, SMS code, both tokens and the push id. Results come back
 * through the BindExistingView callbacks, which re-enable buttons, show the picker or error
 * messages, or on success store the login token and switch MainActivity to the home page.
 */
package com.garrenor.www.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.garrenor.www.mvp.model.LoadBean;
import com.garrenor.www.mvp.presenter.BindExistingPresenter;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.mvp.view.BindExistingView;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.garrenor.www.widget.CountDownButton;

import java.util.ArrayList;

/**
 * Binds an existing phone account. The user picks an area code, requests an SMS code, then submits
 * it together with the tokens from bindThirdParty.
 */
public class BindExistingFragment extends BaseMvpFragment<BindExistingPresenter> implements BindExistingView {

    EditText etPhone;
    EditText etCode;
    TextView tvQu;
    CountDownButton cdBtn;
    LinearLayout llQu;

    MainActivity activity;
    OptionsPickerView pvCustomOptions;
    /**
     * format holds the area code sent with both the SMS request and the bind. It starts as "853",
     * so a code can be requested without opening the picker, and the picker overwrites it with the
     * chosen entry's code.
     */
    String format="853", push_id, phone, code, refresh_token, facebook_access_token;

    @Override
    protected BindExistingPresenter initPresenter() {
        return new BindExistingPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.fragment_bind_yi;
    }

    @Override
    protected void initView(View view) {
        activity = (MainActivity) getActivity();
        // Read when the view is created, so the id that MyApplication saved at startup is the one
        // sent with the bind.
        push_id = SharedPreferencesUtils.getRegistrationId(activity);
        etPhone.setText("");
        etCode.setText("");
    }

    /**
     * The values are read only when the submit button is clicked, so they must be set by then.
     * They live on the fragment, not the view, so they survive view recreation.
     */
    public void bindThirdParty(String refresh_token, String facebook_access_token){
        this.refresh_token = refresh_token;
        this.facebook_access_token = facebook_access_token;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_qu:
                //选择区号
                llQu.setEnabled(false);
                // llQu was just disabled, so only one area-code request and picker can be open at
                // a time; the picker's buttons, or a failed request, re-enable it.
                presenter.getITC();
                break;
            case R.id.cd_btn:
                //发送验证码
                cdBtn.setEnabled(false);
                // The button was disabled above. Each failed check re-enables it; after a valid
                // request it stays disabled until successSms starts the countdown, or errorSms
                // re-enables it.
                phone = etPhone.getText().toString();
                // format starts non-empty and the picker only copies a bean's code into it, so
                // this branch is taken only when the chosen entry's code is empty.
                if(TextUtils.isEmpty(format)){
                    cdBtn.setEnabled(true);
                    toast("请选择区号");
                }else if(TextUtils.isEmpty(phone)){
                    cdBtn.setEnabled(true);
                    toast(getString(R.string.input_phone));
                }else{
                    presenter.sms(format, phone);
                }
                break;
            case R.id.bt_yanlogin:
                // Both fields are read again at click time, so edits made after the SMS request
                // are what gets sent.
                phone = etPhone.getText().toString();
                code = etCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.input_phone));
                } else if (TextUtils.isEmpty(code)) {
                    toast(getString(R.string.input_code));
                } else {
                    presenter.bindwechat(format,phone, code,refresh_token, facebook_access_token, push_id,"");
                }
                break;
        }
    }

    @Override
    public void errorBindwechat(int code) {
        // Maps the listed server error codes to messages; any other code shows nothing.
        switch (code) {
            case 10009:
                toast(getString(R.string.user_have));
                break;
            case 10010:
                toast(getString(R.string.user_no));
                break;
            case 10011:
                toast(getString(R.string.phone_pwd));
                break;
            case 10004:
                toast(getString(R.string.err1004));
                break;
            case 10008:
                toast(getString(R.string.code_error));
                break;
            case 10005:
                toast(getString(R.string.se_error));
                break;
        }
    }

    /**
     * @param list 区号
     */
    @Override
    public void successGetITC(final ArrayList<ITCBean> list) {
        // The picker takes display strings, so country names are copied in list order, and
        // options1 in the selection callback indexes the same entry in list. Example: choosing the
        // third row gives options1 = 2, so list.get(2) supplies format and the label.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i).country);
        }
        // The picker is rebuilt on every successful fetch, replacing the previous pvCustomOptions.
        pvCustomOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                ITCBean bean = list.get(options1);
                format = bean.code;
                tvQu.setText(bean.country + "+" + bean.code);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current wheel position, and
                        // that is what updates format and tvQu.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                        llQu.setEnabled(true);
                    }
                });

                // Cancel dismisses without returnData, so format keeps its previous value. Outside
                // taps are disabled below, so these two buttons are the only way to close the
                // picker and re-enable llQu after a successful fetch.
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                        llQu.setEnabled(true);
                    }
                });

            }
        }).isDialog(true).setOutSideCancelable(false).build();

        pvCustomOptions.setPicker(arrayList);//添加数据源
        pvCustomOptions.show();
    }

    @Override
    public void errorGetITC() {
        llQu.setEnabled(true);
    }

    @Override
    public void successSms() {
        // The button stays disabled here; restoring it after the countdown is left to
        // CountDownButton.
        cdBtn.startCD();
    }

    @Override
    public void errorSms() {
        cdBtn.setEnabled(true);
    }

    @Override
    public void successBindwechat(String token) {
        // The inputs are cleared before leaving, so returning to this fragment instance does not
        // show the old phone and code.
        etPhone.setText("");
        etCode.setText("");
        // The token goes to UrlConfig's static fields for this process and to shared preferences
        // for later launches.
        UrlConfig.token = token;
        UrlConfig.isLogin = true;
        SharedPreferencesUtils.setToken(activity,token);
        LoadBean bean = new LoadBean();
        bean.router = "home";
        activity.enterMainFragment(bean);
    }

}
