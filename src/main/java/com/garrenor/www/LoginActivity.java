/*
 * Login screen that shows either a user-and-password fragment or a code fragment in the home_frame
 * container. It starts with the first fragment and swaps whenever the radio group's checked button
 * changes. Both fragments are created once in initView, and the same instances are reused on every
 * swap.
 */
package com.garrenor.www;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrenor.www.base.BaseNoDataActivity;
import com.garrenor.www.fragment.CodeLoginFragment;
import com.garrenor.www.fragment.UserLoginFragment;

import butterknife.BindView;

public class LoginActivity extends BaseNoDataActivity {

    private UserLoginFragment ulFrg;
    private CodeLoginFragment clFrg;
    private FragmentManager fragmentManager;
    private FragmentTransaction beginTransaction;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rbtn_one)
    RadioButton mOneRbtn;
    @BindView(R.id.rbtn_two)
    RadioButton mTwoRbtn;
    @Override
    protected int setView() {
        return R.layout.activity_login_mvp;
    }

    @Override
    protected void initView() {

        ulFrg = new UserLoginFragment();
        clFrg = new CodeLoginFragment();
        fragmentManager = getSupportFragmentManager();
        // A FragmentTransaction can be committed only once, so this one serves only the initial
        // display, and each later swap begins a new one.
        beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace(R.id.home_frame,ulFrg);
        beginTransaction.commit();

        // Swap between user/password login and verification-code login
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, such as -1 when the selection is cleared, matches no case
                // and leaves the shown fragment as it is.
                switch (checkedId){
                    case R.id.rbtn_one:
                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.home_frame,ulFrg);
                        beginTransaction.commit();
                        break;
                    case R.id.rbtn_two:
                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.home_frame,clFrg);
                        beginTransaction.commit();
                        break;
                }
            }
        });

    }
}
