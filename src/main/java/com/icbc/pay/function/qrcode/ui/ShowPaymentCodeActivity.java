/*
 * Shows the user's payment QR code, the selected card and either a bind-card or an open-code
 * action, chosen by an int type read from the launching Intent. onCreate reads the type, registers
 * on the event bus, wires the views and creates the presenter in initView, then calls setUi and
 * the screenshot listener setup. Clicks go to onClick. Card changes, QR refreshes and QR closing
 * go through the presenter, which reports back through the ShowPaymentCodeContract.View callbacks
 * such as closeCodeSuccess. Bus events for binding, passwords, payments and IM updates, along with
 * most UI rendering, are passed to native JniLib1596007582 calls with the instance and a fixed
 * integer.
 */
package com.icbc.pay.function.qrcode.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bangcle.andJni.JniLib1596007582;
import com.icbc.library.R;
import com.icbc.pay.common.base.BaseActivity;
import com.icbc.pay.common.event.EventBus;
import com.icbc.pay.common.manager.PromptManager;
import com.icbc.pay.common.manager.ScreenShotListenManager;
import com.icbc.pay.common.manager.UserStatusManager;
import com.icbc.pay.common.utils.ViewUtil;
import com.icbc.pay.function.auto.activity.AutoActivity;
import com.icbc.pay.function.auto.activity.bind.BindActivity;
import com.icbc.pay.function.auto.event.BindEvent;
import com.icbc.pay.function.enucion.entity.MessContent;
import com.icbc.pay.function.pay.bean.IcollCardBean;
import com.icbc.pay.function.pay.event.PasswordAttEvent;
import com.icbc.pay.function.pay.event.PaySuccessEvent;
import com.icbc.pay.function.pay.ui.PasswordAttestationWindow;
import com.icbc.pay.function.pay.ui.SelectionCardWindow;
import com.icbc.pay.function.qrcode.contract.ShowPaymentCodeContract;
import com.icbc.pay.function.qrcode.event.IMInitSuccessEvent;
import com.icbc.pay.function.qrcode.event.IMQrCodeEvent;
import com.icbc.pay.function.qrcode.presenter.OpenPaymentCodePWPresenter;
import com.icbc.pay.function.qrcode.presenter.ShowPaymentCodePresenter;
import com.icbc.pay.function.qrcode.view.MenuUtils;
import com.icbc.pay.language.utils.LanguageUtils;
import com.squareup.otto.Subscribe;

/**
 * 显示付款码
 */
public class ShowPaymentCodeActivity extends BaseActivity implements View.OnClickListener, ShowPaymentCodeContract.View {

    private LinearLayout ibRight;//更多
    private ImageView ivRefresh;//刷新
    private ImageView ivCodeIcon;//二维码显示
    private Button btBindCard;//绑卡
    private TextView tvHint;//绑卡提醒
    private TextView tvTs;
    private TextView tvCardChange;//更换卡片
    private LinearLayout llCardBg;//卡片背景布局
    private TextView tvCardCode;//显示信用卡
    private TextView tvTsDetail;//底部提示布局
    private ScreenShotListenManager mManager;
    private MessContent bean;
    private ShowPaymentCodeContract.Presenter mPresenter;
    private SelectionCardWindow selectWindow;
    /**
     * Selects the bind-button flow: 0 starts card binding, and 1 opens the password window.
     * closeCodeSuccess switches it to 1.
     */
    private int type;
    public static final String TYPE="showPayment_type";
    private int mCode=-200;
    private String mMsg = LanguageUtils.getTrans("77292P", "");

    // Accessor used by the natively implemented members
    static void access$000(Context context, float from, float to) {
        // Gives callers outside this class body access to the private static dimBackground.
        dimBackground(context, from, to);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_payment_code);
        // Defaults to 0, the card-binding flow, when the Intent carries no such extra.
        type = getIntent().getIntExtra(TYPE, 0);
        EventBus.get().register(this);
        // Must run before any click, because it assigns the view fields and mPresenter that
        // onClick uses.
        initView();
        setUi();
        setScreenShotListener();
    }

    private void initView(){
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        btBindCard = (Button) findViewById(R.id.bt_bind_card);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvTs = (TextView) findViewById(R.id.tv_ts);
        tvTsDetail = (TextView) findViewById(R.id.tv_ts_detail);
        TextView tvToPay = (TextView) findViewById(R.id.tv_to_pay);
        tvTitle.setText(LanguageUtils.getTrans("77936P"));
        tvToPay.setText(LanguageUtils.getTrans("77920P"));
        ibRight = (LinearLayout) findViewById(R.id.ib_right);
        ivCodeIcon = (ImageView) findViewById(R.id.iv_code_icon);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        llCardBg = (LinearLayout) findViewById(R.id.ll_card_bg);
        tvCardCode = (TextView) findViewById(R.id.tv_card_code);
        tvCardChange = (TextView) findViewById(R.id.tv_card_change);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btBindCard.setOnClickListener(this);
        mPresenter=new ShowPaymentCodePresenter(this);
    }

    @Subscribe
    public void getIMQrCodeEvent(IMQrCodeEvent bean) {
        JniLib1596007582.cV(this, bean, 3343);
    }

    @Subscribe
    public void getPaySuccessEvent(IMInitSuccessEvent bean){
        setUi();
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.bt_bind_card) {
            // For any type other than 0 or 1, the bind button does nothing.
            if (type == 0) {
                if (UserStatusManager.realNameFlg == 0) {//0 是没有开启实名认证  1 已经开启实名认证
                    startActivity(new Intent(this, AutoActivity.class));
                } else {
                    startActivity(new Intent(this, BindActivity.class));
                }
            } else if (type == 1) {
                OpenPaymentCodePWPresenter presenter = new OpenPaymentCodePWPresenter();
                new PasswordAttestationWindow(this, presenter).show();
            }
        } else if (view.getId() == R.id.tv_card_change) {
            // A new window is built on every click. The image path is set only when the presenter
            // holds a QR bean, and the card list always comes from getCardCode.
            selectWindow = new SelectionCardWindow(this);
            if (mPresenter.getQrCodeBean()!=null){
                selectWindow.setImagePath(mPresenter.getQrCodeBean().getImagePath());
            }
            selectWindow.setData(mPresenter.getCardCode());
            selectWindow.show();
        }else if (view.getId() == R.id.iv_refresh) {
            // The progress dialog appears before the presenter's refresh request is made.
            PromptManager.getInstance().showProgressDialog(ShowPaymentCodeActivity.this);
            mPresenter.upDataQrCode();
        }else if (view.getId() == R.id.ib_right) {
            MenuUtils.getInstance().showMenu(ibRight, "");
            // The dismiss listener is replaced each time the menu opens. Choosing close in the
            // menu leads to closeQrCode, then mPresenter.closeQrCode, whose success arrives in
            // closeCodeSuccess.
            MenuUtils.getInstance().setOnDismissListener(new MenuUtils.OnDismissListener() {
                @Override
                public void onDismiss(boolean closeFlag) {
                    // Here `this` is the anonymous listener, not the activity, and it is what the
                    // native call receives.
                    JniLib1596007582.cV(this, closeFlag, 3341);
                }

                @Override
                public void onCloseQrCode() {
                    closeQrCode();
                }
            });
            // Passes the start value 1f and the end value 0.5f to dimBackground while the menu is
            // open.
            dimBackground(getActivity(), 1f, 0.5f);
        }
    }

    public void closeQrCode() {
        mPresenter.closeQrCode();
    }

    @Override
    public void closeCodeSuccess() {
        // Shows the empty-code image and sets type to 1, so the next bind-button click opens the
        // password window. setUi then redraws for the new type.
        ivCodeIcon.setBackground(getResources().getDrawable(R.mipmap.code_null));
        type=1;
        setUi();
    }

    @Override
    public void setCardName(String count) {
        JniLib1596007582.cV(this, count, 3349);
    }

    @Override
    public void setQrCode(Bitmap path) {
        JniLib1596007582.cV(this, path, 3350);
    }

    private void setIvCodeIcon(){
        // Makes the code view a square whose side is dp2px(80) and clears its bitmap, leaving only
        // the empty-code background visible.
        ViewGroup.LayoutParams layoutParams = ivCodeIcon.getLayoutParams();
        int width = ViewUtil.dp2px(this, 80f);
        layoutParams.height = layoutParams.width = width;
        ivCodeIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.code_null));
        ivCodeIcon.setImageBitmap(null);
    }

    private static void dimBackground(final Context context, final float from, float to) {
        // Static and Context-based, so it can be called with any Context, including the one passed
        // through access$000.
        JniLib1596007582.cV(context,from,to,3352);

    }

    @Subscribe
    public void getIcollCardEvent(IcollCardBean bean) {
        JniLib1596007582.cV(this, bean, 3344);
    }

    @Subscribe
    public void getQrBindSuccess(BindEvent bean) {
        JniLib1596007582.cV(this, bean, 3347);
    }


    @Subscribe
    public void getOpenCordPassWoreEvent(PasswordAttEvent bean) {
        JniLib1596007582.cV(this, bean, 3345);
    }

    @Subscribe
    public void getPaySuccessEvent(PaySuccessEvent bean) {
        JniLib1596007582.cV(this, bean, 3346);
    }

    /**
     * 监听设置
     */
    private void setScreenShotListener(){
        JniLib1596007582.cV(this, 3353);
    }

    /**
     * 基础布局设置
     */
    private void setUi() {
        JniLib1596007582.cV(this, 3354);
    }

    private void showByType(){
        JniLib1596007582.cV(this, 3355);
    }

    @Override
    public Context getContext() {
        // Gives the presenter the activity as its Context.
        return this;
    }

    @Override
    public void showToast(String message) {
        JniLib1596007582.cV(this, message, 3351);
    }

    @Override
    protected void onDestroy() {
        JniLib1596007582.cV(this, 3348);
    }

    static class ShotListener implements ScreenShotListenManager.OnScreenShotListener {

        /**
         * Keeps the activity so the native screenshot handling can reach it.
         */
        final ShowPaymentCodeActivity this$0;

        ShotListener(ShowPaymentCodeActivity activity) {
            this.this$0 = activity;
        }

        @Override
        public void onShot(String imagePath) {
            JniLib1596007582.cV(this, imagePath, 3340);
        }

    }

    static final class WindowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Keeps the Window so that each animation frame passed to the native update call can act
         * on it.
         */
        final Window val$window;

        WindowAnimatorListener(Window window) {
            this.val$window = window;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            JniLib1596007582.cV(this, animation, 3342);
        }

    }
}
