// Stand-in for the ICBC pay SDK's web page screen: a WebView that calls the subclass hooks.
package com.icbc.pay.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    public WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        checkUserAuthority();
        initWebSettings();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }
        });
    }

    protected void checkUserAuthority() {
    }

    protected void initWebSettings() {
    }

    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    protected String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
