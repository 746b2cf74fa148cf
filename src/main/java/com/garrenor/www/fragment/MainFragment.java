/*
 * Hosts the app's web page in a TbsBridgeWebView and answers its messages. onMessage dispatches on
 * the router string to the activity, the presenter, another app, or back to the page through
 * webView.send. load and loadSacn can run before initView, so each keeps its bean in a field and
 * initView replays it. Outside results, such as a picked file through uploadImg or a payment
 * answer through the MainFraView callbacks, end up in the page's pending file callback or in a pay
 * message.
 */
package com.garrenor.www.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.garrenor.www.MainActivity;
import com.garrenor.www.R;
import com.garrenor.www.base.BaseMvpFragment;
import com.garrenor.www.mvp.model.LoadBean;
import com.garrenor.www.mvp.model.OpenBrowserBean;
import com.garrenor.www.mvp.model.PayBean;
import com.garrenor.www.mvp.model.SacnBean;
import com.garrenor.www.mvp.model.TokenBean;
import com.garrenor.www.mvp.model.WeChatPayInfo;
import com.garrenor.www.mvp.model.WebPayBean;
import com.garrenor.www.mvp.presenter.MainFraPresenter;
import com.garrenor.www.mvp.retrofit.MGson;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.mvp.view.MainFraView;
import com.garrenor.www.utils.WeChatUtil;
import com.garrenor.www.web.TbsBridgeWebView;

import java.io.File;

/**
 * The web page of MainActivity. load and loadSacn may come before the view exists; they are kept
 * and applied when it is created. The page's bridge calls: lang (language picker), pay, openbrowser,
 * scan, back, webview?url=..., token; any other router reports the page's route and title for the
 * top bar. A file input on the page opens the picture picker (request 2586).
 */
public class MainFragment extends BaseMvpFragment<MainFraPresenter> implements MainFraView {

    /**
     * Null until the view is bound, which is why load, loadSacn and back check it first.
     */
    TbsBridgeWebView webView;

    MainActivity activity;
    LoadBean loadBean;
    SacnBean sacnBean;
    ImageView langView;
    /**
     * Saved from the last pay message so sendUnpaid can echo the same order back to the page.
     */
    String orderId;
    /**
     * Held from onShowFileChooser until uploadImg answers it, then cleared because the page takes
     * one answer per chooser.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Starts at 0, so the first back press with no page history always shows the toast instead of
     * finishing.
     */
    private long firstTime = 0;

    @Override
    protected MainFraPresenter initPresenter() {
        return new MainFraPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view) {
        activity = (MainActivity) getActivity();
        // Built in code rather than taken from the layout, and handed to showLanguageSelect
        // whenever the page sends lang.
        langView = new ImageView(activity);
        webView.setOnMessageListener(this::onMessage);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                // Started through the activity, so the result goes to the activity's
                // onActivityResult and not the fragment's. Returning true tells the WebView the
                // app will answer the callback itself.
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2586);
                return true;
            }
        });
        // When nothing was queued, the page opens on the home route.
        if (loadBean == null) {
            loadBean = new LoadBean();
            loadBean.router = "home";
        }
        load(loadBean);
        // A scan that came in before the view existed is delivered now. loadSacn then clears it,
        // so it is sent only once.
        if (sacnBean != null) {
            loadSacn(sacnBean);
        }
    }

    public void load(LoadBean bean) {
        // Kept even after loading, so a recreated view reloads the last route rather than home.
        loadBean = bean;
        if (webView != null) {
            webView.loadUrl(UrlConfig.getWebUrl(bean.router));
        }
    }

    public void loadSacn(SacnBean bean) {
        sacnBean = bean;
        if (webView != null) {
            webView.send(bean.router, bean);
            // Cleared only after a real send, so a bean that arrives without a view waits for
            // initView.
            sacnBean = null;
        }
    }

    //返回: the page's history first, then a second press within 2 s leaves
    public void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        long secondTime = System.currentTimeMillis();
        // Example: firstTime 0 and a press at 10000 ms gives a toast and sets firstTime to 10000.
        // A press at 11500 is 1500 ≤ 2000, so the activity finishes. A press at 12500 instead is
        // 2500 > 2000, so the toast shows again.
        if (secondTime - firstTime > 2000) {
            firstTime = secondTime;
            toast(getString(R.string.press_again));
        } else {
            activity.finish();
        }
    }

    //选图结果: the picked file (a path or a uri) goes to the page's file input, an empty path cancels it
    public void uploadImg(String path, boolean empty) {
        if (filePathCallback != null) {
            Uri picked = Uri.parse(path);
            filePathCallback.onReceiveValue(TextUtils.isEmpty(path) ? null
                    : new Uri[]{picked.getScheme() == null ? Uri.fromFile(new File(path)) : picked});
            filePathCallback = null;
        }
    }

    /**
     * The checks run in order, so exact routes win. A router starting with webview?url= is loaded
     * in place, home hides the back button and title, and anything else shows the title.
     */
    private void onMessage(String router, String title, String param) {
        if (router.equals("lang")) {
            activity.showLanguageSelect(langView);
        } else if (router.equals("pay")) {
            WebPayBean bean = MGson.newGson().fromJson(param, WebPayBean.class);
            orderId = bean.order_id;
            // The order id is stored before the request so the later unpaid message can name it.
            presenter.appPay(bean.order_id, bean.pay_id, bean.payment_type);
        } else if (router.equals("openbrowser")) {
            OpenBrowserBean bean = MGson.newGson().fromJson(param, OpenBrowserBean.class);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
        } else if (router.equals("scan")) {
            new IntentIntegrator(activity).initiateScan();
        } else if (router.equals("back")) {
            back();
        } else if (router.equals("token")) {
            // Replies on the token route with the token currently held in UrlConfig.
            webView.send("token", new TokenBean(UrlConfig.token));
        } else if (router.startsWith("webview?url=")) {
            LoadBean bean = new LoadBean();
            // The whole router string, query included, is used as the route passed to load.
            bean.router = router;
            load(bean);
        } else if (router.equals("home")) {
            activity.hideBackAndTitile();
        } else {
            activity.changeTitleAndShowBackAndHideLogo(title);
        }
    }

    //支付结果: the billing services here answer unpaid, which the page gets as status -1
    private void sendUnpaid() {
        PayBean payBean = new PayBean();
        payBean.order_id = orderId;
        payBean.status = "-1";
        webView.send("pay", payBean);
    }

    @Override
    public void successAppPay(String json) {
        // The page is told status -1 right after WeChat pay is launched, without waiting for
        // WeChat's result.
        WeChatUtil.weChatPay(activity, MGson.newGson().fromJson(json, WeChatPayInfo.class));
        sendUnpaid();
    }

    @Override
    public void successAppBocPay(String data, String order_id) {
        sendUnpaid();
    }

    @Override
    public void successGHPay(String data, String order_id) {
        sendUnpaid();
    }
}
