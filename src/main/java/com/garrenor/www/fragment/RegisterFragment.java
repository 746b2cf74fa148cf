/*
 * Drives a phone-number registration form: it reads the inputs, checks them locally, and hands
 * valid input to RegisterPresenter, whose callbacks (the RegisterView methods here) update the
 * screen. Clicks arrive at onViewClicked through the view binding. Two dialing codes, format for
 * the user's phone and tFormat for the recommender's, start at "853" and change only through one
 * shared country picker. The picker's list is fetched once via getITC and then cached in ITCList.
 * After bindThirdPartyLogin, a valid form goes to bindwechat with the stored tokens instead of
 * userRegister, and that success stores the returned token and opens the main fragment.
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
import com.garrenor.www.TermsOfServiceActivity;
import com.garrenor.www.base.BaseMvpFragment;
import com.garrenor.www.mvp.model.ITCBean;
import com.garrenor.www.mvp.model.LoadBean;
import com.garrenor.www.mvp.presenter.RegisterPresenter;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.mvp.view.RegisterView;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.garrenor.www.utils.StringUtils;
import com.garrenor.www.widget.CountDownButton;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends BaseMvpFragment<RegisterPresenter> implements RegisterView {

    @Override
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.fragment_register;
    }

    EditText mPwdEt1;
    ImageView mEyeIv1;
    /**
     * 0 while mPwdEt1 masks its text, 1 while it shows it; each iv_eye1 tap flips it.
     */
    private int index1 = 0;
    EditText mPwdEt2;
    ImageView mEyeIv2;
    /**
     * Same toggle state as index1, for mPwdEt2 and mEyeIv2.
     */
    private int index2 = 0;
    TextView tvQu;
    EditText etPhone;
    EditText etCode;
    CountDownButton cdBtn;
    EditText etTphone;
    LinearLayout llQu;
    LinearLayout llTQu;
    TextView tvTQu;
    ImageView ivSe;
    /**
     * Set in initView by casting the host; the cast fails if the fragment is hosted by anything
     * other than MainActivity.
     */
    MainActivity activity;
    /**
     * format is sent alongside phone to sms, userRegister and bindwechat; tFormat is put in front
     * of the recommender number, so "853" and "12345678" give recommender_phone "85312345678".
     */
    String phone,password,confimPassword,code,tPhone,format="853",tFormat="853";
    /**
     * The tokens are set only by bindThirdPartyLogin, push_id by initView, and recommender_phone
     * on each register tap.
     */
    String refresh_token,facebook_access_token,push_id,recommender_phone;
    /**
     * isTui tells the picker callback which code to replace (true: recommender, false: own);
     * isAgree mirrors the terms checkbox; isbind switches submission to bindwechat.
     */
    boolean isTui=false,isAgree=false,isbind=false;
    OptionsPickerView pvCustomOptions;
    /**
     * Null until the first successful getITC; once set, later taps on either code row open the
     * picker without another request.
     */
    ArrayList<ITCBean> ITCList;
    @Override
    protected void initView(View view) {
       activity= (MainActivity) getActivity();
        //获取推送的注册ID
        push_id = SharedPreferencesUtils.getRegistrationId(activity);
    }
    /**
     * Only isbind is reset; the token fields keep their values but go unused until
     * bindThirdPartyLogin sets isbind again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isbind=false;
    }

    /**
     * Only takes effect if called before the register tap: the next valid submission then goes to
     * presenter.bindwechat with these tokens.
     */
    public void bindThirdPartyLogin(String refresh_token,String facebook_access_token){
        this.refresh_token=refresh_token;
        this.facebook_access_token=facebook_access_token;
        isbind=true;
    }

    /**
     * One handler for every bound clickable view, dispatched on the view id; ids not listed are
     * ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_eye1:
                // At 0 the text is shown through HideReturnsTransformationMethod and the state
                // moves to 1; at 1 it is masked again and returns to 0.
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
            case R.id.cd_btn:
                // Only emptiness is checked; the countdown starts later in successSms, so a failed
                // request leaves the button usable.
                phone=etPhone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    toast(getString(R.string.input_phone));
                }else {
                    presenter.sms(format,phone);
                }
                break;
            case R.id.ll_qu:
                // The row stays disabled until the picker's finish or cancel button, or
                // errorGetITC, re-enables it, so a repeat tap cannot start a second request or a
                // second picker.
                isTui=false;
                llQu.setEnabled(false);
                if(ITCList==null){
                    presenter.getITC();
                }else {
                    openITC();
                }
                 break;
            case R.id.ll_t_qu:
                // Same as ll_qu but with isTui true, so the picked code lands in tFormat and
                // tvTQu.
                isTui=true;
                llTQu.setEnabled(false);
                if(ITCList==null){
                    presenter.getITC();
                }else {
                    openITC();
                }
                break;
            case R.id.iv_se:
                // Registration is refused while isAgree is false, so this toggle gates the
                // register tap.
                if(isAgree){
                    isAgree=false;
                    ivSe.setImageResource(R.mipmap.regis_uns);
                }else {
                    isAgree=true;
                    ivSe.setImageResource(R.mipmap.regis_se);
                }
                break;
            case R.id.tv_register:
                // All inputs are re-read at tap time, so edits made after an earlier failed
                // attempt are picked up.
                phone=etPhone.getText().toString();
                password=mPwdEt1.getText().toString();
                confimPassword=mPwdEt2.getText().toString();
                code=etCode.getText().toString();
                tPhone=etTphone.getText().toString();
                // An empty recommender field yields null, not the bare dialing code.
                if(!TextUtils.isEmpty(tPhone)){
                    recommender_phone=tFormat+tPhone;
                }else {
                    recommender_phone=null;
                }
                // Checks run in order and only the first failure is shown; e.g. password "12345"
                // stops at the length check even if the confirmation differs.
                if(TextUtils.isEmpty(phone)){
                    toast(getString(R.string.input_phone));
                }else if(TextUtils.isEmpty(password)){
                    toast(getString(R.string.input_password));
                }else if(password.length()<6){
                    toast(getString(R.string.password_length));
                }else if(TextUtils.isEmpty(confimPassword)){
                    toast(getString(R.string.input_password));
                }else if(!password.equals(confimPassword)){
                    toast(getString(R.string.two_no));
                }else if(TextUtils.isEmpty(code)){
                    toast(getString(R.string.input_code));
                }else if(!isAgree){
                    toast(getString(R.string.agree_tiao));
                }else {
                    // The typed password is replaced by StringUtils.md532's result before either
                    // request, so both paths receive the transformed value.
                    password=StringUtils.md532(password);
                    // The binding path sends push_id and the tokens but not recommender_phone.
                    if(isbind){
                        presenter.bindwechat(format,phone,code,refresh_token,facebook_access_token,push_id,password);
                    }else {
                        presenter.userRegister(format,phone,password,code,recommender_phone);
                    }
                }


                break;
            case R.id.tv_fuwu:
                activity.startActivity(TermsOfServiceActivity.class);
                break;
            case R.id.tv_login:
                ((MainActivity)getActivity()).enterLoginFragment(false);
                break;
        }
    }


    /**
     * Re-enables both code rows that the row tap disabled, since no picker will open to do it.
     */
    @Override
    public void errorGetITC() {
        llQu.setEnabled(true);
        llTQu.setEnabled(true);
    }

    /**
     * The countdown begins only once the presenter reports that the code was sent.
     */
    @Override
    public void successSms() {
        cdBtn.startCD();
    }

    /**
     * Clears every input, then returns to the login fragment with the flag false; the result
     * string is not read.
     */
    @Override
    public void successUserRegister(String result) {
        etPhone.setText("");
        mPwdEt1.setText("");
        mPwdEt2.setText("");
        etCode.setText("");
        etTphone.setText("");
        toast(getString(R.string.register_success));
        ((MainActivity)getActivity()).enterLoginFragment(false);
    }

    /**
     * Each listed code maps to its own toast; any other code produces no message.
     */
    @Override
    public void errorUserRegister(int code) {
        switch (code) {
            case 10005:
                toast(getString(R.string.se_error));
                break;
            case 10011:
                toast(getString(R.string.phone_pwd));
                break;
            case 10008:
                toast(getString(R.string.code_error));
                break;
            case 10009:
                toast(getString(R.string.user_have));
                break;
        }
    }

    /**
     * Builds a new picker on each call from ITCList's country names in list order, so the selected
     * index options1 maps straight back to its ITCBean.
     */
    public void openITC(){
        List<String> options1Items = new ArrayList<>();
        for(int i=0;i<ITCList.size();i++){
            options1Items.add(ITCList.get(i).country);
        }
        // Receives the chosen index; isTui, as set by the row tap, decides which code is replaced,
        // and the label reads country+code, e.g. country "A" with code "1" gives "A+1".
        pvCustomOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                ITCBean bean=ITCList.get(options1);
                if(isTui){
                    tFormat=bean.code;
                    tvTQu.setText(bean.country+"+"+bean.code);
                }else{
                    format=bean.code;
                    tvQu.setText(bean.country+"+"+bean.code);
                }

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Both custom buttons dismiss the picker and re-enable both rows, but only
                        // finish calls returnData, which passes the current selection to the
                        // listener above.
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                                llQu.setEnabled(true);
                                llTQu.setEnabled(true);
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                llQu.setEnabled(true);
                                llTQu.setEnabled(true);
                            }
                        });
                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();

        // Since outside taps do not cancel, the finish and cancel buttons are the only way this
        // picker closes and the code rows come back.
        pvCustomOptions.setPicker(options1Items);
        pvCustomOptions.show();
    }

    /**
     * Caches the list so later row taps skip getITC, then opens the picker straight away.
     */
    @Override
    public void successGetITC(ArrayList<ITCBean> result) {
        ITCList=result;
        openITC();
    }

    /**
     * Unlike successUserRegister this signs the user in: the token goes into UrlConfig's static
     * fields and SharedPreferences, then a LoadBean routed to "home" opens the main fragment.
     */
    @Override
    public void successBindwechat(String token) {
        etPhone.setText("");
        mPwdEt1.setText("");
        mPwdEt2.setText("");
        etCode.setText("");
        etTphone.setText("");
        UrlConfig.token = token;
        UrlConfig.isLogin = true;
        SharedPreferencesUtils.setToken(activity,token);
        LoadBean bean=new LoadBean();
        bean.router="home";
        activity. enterMainFragment(bean);

    }
}
