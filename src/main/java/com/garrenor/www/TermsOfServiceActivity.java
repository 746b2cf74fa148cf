package com.garrenor.www;

import android.widget.ImageView;

import com.garrenor.www.base.BaseNoDataActivity;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.web.TbsBridgeWebView;

/**
 * The terms of service page, opened from the register page: the server's terms in a web view and
 * a back icon.
 */
public class TermsOfServiceActivity extends BaseNoDataActivity {

    TbsBridgeWebView webView;
    ImageView ivBack;

    @Override
    protected int setView() {
        return R.layout.activity_terms_of_service;
    }

    @Override
    protected void initView() {
        ivBack.setOnClickListener(v -> finish());
        webView.loadUrl(UrlConfig.getWebUrl("terms"));
    }
}
