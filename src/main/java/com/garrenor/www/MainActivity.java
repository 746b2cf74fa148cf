/*
 * Hosts one content frame and swaps one of six pre-built page fragments into it, while drawing a
 * top icon bar and a bottom tab bar from server settings. Startup picks the language (the stored
 * choice, else the device locale), stores it in UrlConfig.lag, asks the presenter for the bar
 * settings and shows the main page. The presenter answers through settTabBars, which rebuilds both
 * bars and wires up their clicks. Every page switch replaces the frame content and moves mFragment
 * into sFragment, so mFragment names the page last requested. Tab taps arrive through the handler,
 * and scan, image and Facebook results come back through onActivityResult and are routed to the
 * main page.
 */
package com.garrenor.www;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.garrenor.www.base.BaseMvpActivity;
import com.garrenor.www.fragment.BindExistingFragment;
import com.garrenor.www.fragment.BindFragment;
import com.garrenor.www.fragment.ForgetPwdFragment;
import com.garrenor.www.fragment.LoginFragment;
import com.garrenor.www.fragment.MainFragment;
import com.garrenor.www.fragment.RegisterFragment;
import com.garrenor.www.mvp.model.LoadBean;
import com.garrenor.www.mvp.model.SacnBean;
import com.garrenor.www.mvp.model.TabBarsBean;
import com.garrenor.www.mvp.presenter.MainPresenter;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.mvp.view.MainView;
import com.garrenor.www.utils.LanguageUtil;
import com.garrenor.www.utils.LocalUtils;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.garrenor.www.utils.facebook.FaceBookLoginManager;
import com.garrenor.www.utils.facebook.OnLoginSuccessListener;
import com.garrenor.www.widget.MainMenu;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMvpActivity<MainPresenter> implements MainView {

    //返回
    @BindView(R.id.iv_back)
    ImageView ivBack;

    //Logo.
    @BindView(R.id.ll_logo)
    LinearLayout llLogo;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    //通栏模块.
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.ll_top_all)
    LinearLayout llTopAll;

    //中间主体内容模块.
    @BindView(R.id.home_frame)
    FrameLayout homeFrame;

    //底部tab导航栏
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    //几个页面
    ForgetPwdFragment forgetPwdFragment;
    LoginFragment loginFragment;
    RegisterFragment registerFragment;
    MainFragment mainFragment;
    BindFragment bindFragment;
    BindExistingFragment bindExistingFragment;

    //界面管理类
    private FragmentManager fragmentManager;
    /**
     * Kept as a field but reassigned before each page switch, because a FragmentTransaction can be
     * committed only once.
     */
    private FragmentTransaction beginTransaction;

    //当前展示的Fragment,上个Fragment
    Fragment mFragment, sFragment;

    //当前语言
    String languase;

    //当前Tab的list
    ArrayList<TabBarsBean.TabbarBean> tList;

    //当前语言切换弹出
    OptionsPickerView pvCustomOptions;

    /**
     * Each MainMenu built in settTabBars is given this handler. A message whose data holds a
     * "position" string is treated as a tab index, for example "2" for the third tab.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (data != null) {
                String position = data.getString("position");
                // The other tabs are reset to their normal look before the page changes, so only
                // the tapped tab keeps any highlight.
                setShowStatus(position);
                onMenuClick(position);

            }
        }
    };

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void initView() {
        //创建页面
        forgetPwdFragment = new ForgetPwdFragment();
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        mainFragment = new MainFragment();
        bindFragment = new BindFragment();
        bindExistingFragment = new BindExistingFragment();

        // A stored choice wins. Otherwise the device locale is used and saved, so later launches
        // read it back from preferences.
        languase = SharedPreferencesUtils.getLanguase(getApplication());
        if (TextUtils.isEmpty(languase)) {
            languase = LocalUtils.getLocalLanguase(getApplication());
            SharedPreferencesUtils.setLanguase(getApplication(), languase);
        }
        // UrlConfig.lag is static and shared across the app. It is set here, before the first
        // tab-bar request below.
        UrlConfig.lag = languase;

        // Status 0 tells settTabBars not to rebuild the main page, because the lines below already
        // place mainFragment in the frame.
        presenter.tabBars(0);
        fragmentManager = getSupportFragmentManager();
        beginTransaction = fragmentManager.beginTransaction();
        // mFragment is still null at this point, so sFragment starts out null.
        sFragment = mFragment;
        mFragment = mainFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();

        //返回按钮.
        ivBack.setOnClickListener(view -> {
            // The check uses the fragment actually on screen. On the main page the press goes to
            // MainFragment.back(); on any other page the main page is shown again.
            Fragment visibleFragment = getVisibleFragment();
            if (visibleFragment instanceof MainFragment) {
                ((MainFragment) visibleFragment).back();
            }
            else{
                beginTransaction = fragmentManager.beginTransaction();
                sFragment = mFragment;
                mFragment = mainFragment;
                beginTransaction.replace(R.id.home_frame, mFragment);
                beginTransaction.commit();
            }
        });

        //初始化
        FaceBookLoginManager.getInstance().initFaceBook(this, new OnLoginSuccessListener() {
            @Override
            public void onError(FacebookException exception) {
                toast(getString(R.string.facebook_login_error));
            }
            @Override
            public void OnSuccess(LoginResult loginResult) {
                // The visible fragment is cast to LoginFragment, so the login page must be on
                // screen when Facebook reports success. The token string and the stored
                // registration id are passed to it.
                LoginFragment visibleFragment = (LoginFragment) getVisibleFragment();
                if(loginResult!=null && loginResult.getAccessToken()!=null) {
                    visibleFragment.facebookLogin(loginResult.getAccessToken().getToken() + "", SharedPreferencesUtils.getRegistrationId(MainActivity.this));
                }
            }

            @Override
            public void onCancel() {
                toast(getString(R.string.facebook_login_cancel));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored language is applied again on every resume, including after the activity
        // returns from another screen.
        LanguageUtil.changeLang(this);
    }

    //隐藏头部.
    public void hideBackAndTitile() {
        // Logo mode: the back arrow and title are hidden and the logo is shown.
        // changeTitleAndShowBackAndHideLogo does the reverse.
        ivBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        llLogo.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);
    }

    //展示返回和修改头部名称
    public void changeTitleAndShowBackAndHideLogo(String title) {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        llLogo.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
    }

    //进入忘记密码页面.
    public void enterForgetPwdFragment() {
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        mFragment = forgetPwdFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
    }

    //进入登录页面.
    public void enterLoginFragment(boolean b) {
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        mFragment = loginFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
    }

    //展示mainFragment
    public void enterMainFragment(LoadBean loadBean){
        // The other tabs are reset first, then tab 0 gets its selected icon and colour, whatever
        // router loadBean carries. tList and llBottom must already be filled by settTabBars.
        setShowStatus("0");
        MainMenu mainMenu = (MainMenu) llBottom.getChildAt(0);
        Glide.with(getApplication()).load(tList.get(0).selected_icon).into(mainMenu.getImageView());
        mainMenu.getTvHome().setTextColor(Color.parseColor(tList.get(0).selected_color));
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        mFragment = mainFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
        // The bean goes to the field instance, which is the fragment that was just committed to
        // the frame.
        mainFragment.load(loadBean);
    }

    //进入注册页面.
    public void enterRegisterFragment() {
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        mFragment = registerFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
    }

    /**
     * The WeChat or Facebook token reaches the register page before it is shown.
     */
    public void enterThirdPartyRegisterFragment(String refreshToken, String facebookAccessToken) {
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        registerFragment.bindThirdPartyLogin(refreshToken, facebookAccessToken);
        mFragment = registerFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
    }

    public void enterBindFragment(String refreshToken, String facebookAccessToken) {
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        // The tokens are set on the fragment before the transaction, so they are already present
        // when the bind page is attached.
        bindFragment.setBind(refreshToken, facebookAccessToken);
        mFragment = bindFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
    }

    public void enterBindExistingFragment(String refreshToken, String facebookAccessToken) {
        beginTransaction = fragmentManager.beginTransaction();
        sFragment = mFragment;
        // As with the bind page, the tokens are handed over before the page is placed in the
        // frame.
        bindExistingFragment.bindThirdParty(refreshToken, facebookAccessToken);
        mFragment = bindExistingFragment;
        beginTransaction.replace(R.id.home_frame, mFragment);
        beginTransaction.commit();
    }

    //重新加载TabBar
    public void reloadTabBars() {
        // Status 1 makes settTabBars build a new MainFragment and show it in place of the current
        // page.
        presenter.tabBars(1);
    }

    //当前正在显示的Fragment
    public Fragment getVisibleFragment() {
        // Returns the first visible fragment in the manager's list. Returns null when none is
        // visible, for example before the first commit has run.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    //请求权限结果反馈
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only for request 1001 on Android 6.0 or later, and only when the first permission
        // was denied.
        if (requestCode == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(permissions[0]);
        }
    }

    //语言切换
    public void showLanguageSelect(ImageView imageView) {
        // The icon stays disabled while the picker is open. Outside taps are turned off below, so
        // the only ways to close it are the two buttons, and both enable the icon again.
        imageView.setEnabled(false);
        //条件选择器
        final ArrayList<String> sList = new ArrayList<>();
        sList.add("简体中文");
        sList.add("繁體中文");
        sList.add("英语");

        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The match is on the exact label text in sList. For example, picking row 1
                // ("繁體中文") sets "zh-tw".
                if ("简体中文".equals(sList.get(options1))) {
                    UrlConfig.lag = "zh-cn";
                } else if ("繁體中文".equals(sList.get(options1))) {
                    UrlConfig.lag = "zh-tw";
                } else if ("英语".equals(sList.get(options1))) {
                    UrlConfig.lag = "en-us";
                }

                // The new code is saved, applied to the locale, and the bars are reloaded with
                // status 1, which also replaces the main page.
                SharedPreferencesUtils.setLanguase(getApplicationContext(), UrlConfig.lag);
                LanguageUtil.changeLang(MainActivity.this);
                presenter.tabBars(1);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel selection to the select
                                // listener above, and only then is the picker dismissed.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                                imageView.setEnabled(true);
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only dismisses the picker, so the select listener never
                                // runs and the language stays as it was.
                                pvCustomOptions.dismiss();
                                imageView.setEnabled(true);
                            }
                        });
                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();
        pvCustomOptions.setPicker(sList);
        pvCustomOptions.show();

    }

    //展示TabBar
    @Override
    public void settTabBars(TabBarsBean tabBarsBean, int status) {
        // Both bars are emptied first, so a reload does not add items beside the old ones.
        llTop.removeAllViews();
        llBottom.removeAllViews();
        //logo.
        Glide.with(this).load(tabBarsBean.logo).into(ivLogo);
        //返回图标
        Glide.with(this).load(tabBarsBean.nav_back_icon).into(ivBack);
        // Color.parseColor throws on a badly formed colour string, so nav_bg and tabbar_bg must be
        // valid colours such as "#RRGGBB".
        llTopAll.setBackgroundColor(Color.parseColor(tabBarsBean.nav_bg));
        llBottom.setBackgroundColor(Color.parseColor(tabBarsBean.tabbar_bg));
        if (status == 1) {
            // On a reload a new MainFragment replaces the shown page, and the field now points to
            // the new instance.
            mainFragment = new MainFragment();
            fragmentManager = getSupportFragmentManager();
            beginTransaction = fragmentManager.beginTransaction();
            sFragment = mFragment;
            mFragment = mainFragment;
            beginTransaction.replace(R.id.home_frame, mFragment);
            beginTransaction.commit();
        }
        final ArrayList<TabBarsBean.NavigationbarBean> navigationbar = tabBarsBean.navigationbar;
        ImageView imageView1;
        for (int i = 0; i < navigationbar.size(); i++) {
            //通栏.
            imageView1 = new ImageView(this);
            //设置imageView
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(70, 70);
            layoutParams.leftMargin = 25;
            layoutParams.rightMargin = 25;
            imageView1.setLayoutParams(layoutParams);

            Glide.with(getApplication()).load(navigationbar.get(i).icon).into(imageView1);
            // The lambda needs an effectively final copy of the loop index.
            final int finalI = i;
            imageView1.setOnClickListener(v -> {
                // The "scan" router starts the barcode scanner, and its result returns in
                // onActivityResult under IntentIntegrator.REQUEST_CODE. Any other router is loaded
                // into the main page, switching to it first if another page is shown.
                if (navigationbar.get(finalI).router.equals("scan")) {
                    // 扫码
                    new IntentIntegrator(MainActivity.this).initiateScan();
                } else {
                    Fragment visibleFragment = getVisibleFragment();
                    LoadBean loadBean = new LoadBean();
                    loadBean.router = navigationbar.get(finalI).router;
                    if (visibleFragment instanceof MainFragment) {
                        ((MainFragment) visibleFragment).load(loadBean);
                    }
                    else{
                        enterMainFragment(loadBean);
                    }
                }
            });
            llTop.addView(imageView1);
        }

        tList = tabBarsBean.tabbar;
        for (int i = 0; i < tList.size(); i++) {
            TabBarsBean.TabbarBean tabbarBean = tList.get(i);

            MainMenu mainMenu = new MainMenu(getApplication());
            int screenWidth = getScreenWidth();
            // Each tab gets an equal share of the screen width and a height of 55 dp. For example,
            // 1080 px across 4 tabs gives 270 px each. With no tabs the loop never runs, so there
            // is no division by zero.
            mainMenu.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / tList.size(), dip2px(getApplication(), 55)));
            // The index i is what later comes back through the handler as "position".
            mainMenu.setData(tabbarBean, i, handler);

            llBottom.addView(mainMenu);
        }
    }

    //获取屏幕宽度
    public int getScreenWidth() {
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //dp转换px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 55 dp at density
        // 1.5 gives 82.5 + 0.5 = 83.
        return (int) (dpValue * scale + 0.5f);
    }

    public void onMenuClick(String position) {
        // position must parse to a valid index into tList. When not logged in, any router other
        // than "home" opens the login page; otherwise the router is loaded into the main page.
        int index = Integer.parseInt(position);
        Fragment visibleFragment = getVisibleFragment();

        LoadBean loadBean = new LoadBean();
        loadBean.router = tList.get(index).router;

        if (visibleFragment instanceof MainFragment) {
            if (!UrlConfig.isLogin && !loadBean.router.equals("home"))
                enterLoginFragment(true);
            else
                ((MainFragment) visibleFragment).load(loadBean);
        } else {
            if (!UrlConfig.isLogin && !loadBean.router.equals("home"))
                enterLoginFragment(true);
            else{
                enterMainFragment(loadBean);
            }
        }
    }

    //双击退出方法
    private long firstTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check uses mFragment, not the visible fragment. On the main page, Back goes to
        // MainFragment.back() and the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mFragment instanceof MainFragment){
                ((MainFragment) mFragment).back();
            }
            else{
                // Exiting takes two presses. A press at t = 10000 ms only records the time; a
                // second press at 11500 ms is 1500 ms later, which is within 2000, so finish()
                // runs. Because firstTime starts at 0, the first press always just records the
                // time.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else {// 两次按键小于2秒时，退出应用
                    finish();
                }
            }
        }

        return false;
    }

    private void setShowStatus(String position){
        // Restores the normal icon and colour of every tab except index; the tab at index is left
        // as it is. This relies on the children of llBottom lining up one-to-one with tList.
        int index = Integer.parseInt(position);
        for (int j = 0; j < tList.size(); j++) {
            MainMenu childAt = (MainMenu) llBottom.getChildAt(j);
            if(index != j){
                Glide.with(getApplication()).load(tList.get(j).icon).into(childAt.getImageView());
                childAt.getTvHome().setTextColor(Color.parseColor(tList.get(j).color));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // With a picked image, the first path is uploaded through mFragment, so the current page
         // must be the main page. An empty pick calls uploadImg on mainFragment with an empty path
         // and true.
         if (requestCode == 2586) {// 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                ((MainFragment) mFragment).uploadImg(selectList.get(0).getPath(),false);
            } else {
                mainFragment.uploadImg("",true);
            }
        }
         else if(requestCode == IntentIntegrator.REQUEST_CODE ){
             IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // 解析结果
             if(result!=null && result.getContents()!=null) {
                 String contents = result.getContents();

                 Fragment visibleFragment = getVisibleFragment();
                 // The scanned text is wrapped with router "scan". It goes to the visible main
                 // page, or the activity switches to the main page first.
                 SacnBean sacnBean = new SacnBean();
                 sacnBean.router = "scan";
                 sacnBean.scanResult = contents;

                 if(visibleFragment instanceof MainFragment){
                     ((MainFragment) visibleFragment).loadSacn(sacnBean);
                 }
                 else{
                     beginTransaction = fragmentManager.beginTransaction();
                     sFragment = mFragment;
                     mFragment = mainFragment;
                     beginTransaction.replace(R.id.home_frame, mFragment);
                     beginTransaction.commit();
                     mainFragment.loadSacn(sacnBean);
                 }

             }
         }
        else if (requestCode == 64206) {
            // Request 64206 is handed to FaceBookLoginManager, the same singleton set up with the
            // login listener in initView.
            FaceBookLoginManager.getInstance().setOnActivityResult( requestCode, resultCode, data);
         }
        else {
            // Any other request code ends with uploadImg on mainFragment with an empty path and
            // false.
            mainFragment.uploadImg("",false);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_main;
    }
}
