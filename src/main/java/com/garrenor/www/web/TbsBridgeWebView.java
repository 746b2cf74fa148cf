/*
 * Lets pages and native code talk both ways. Messages from the page arrive on the bridge's thread
 * and are reposted to the view's thread before being parsed and handed to the listener. Outgoing
 * scripts from send run at once while pageReady is set and are queued otherwise, and
 * onPageFinished flushes the queue in order. loadUrl clears pageReady, so anything sent between a
 * load and its finish waits.
 */
package com.garrenor.www.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform WebView with a JS bridge. The page calls window.app.postMessage(json) with
 * {"router": ..., "title": ..., "param": {...}}; the listener gets them on the main thread.
 * send(router, bean) answers the page through window.appCallback({"router": ..., "param": bean}),
 * held back until the page being loaded has finished.
 */
public class TbsBridgeWebView extends WebView {

    public interface OnMessageListener {
        void onMessage(String router, String title, String param);
    }

    private OnMessageListener listener;
    /**
     * Starts false, so scripts sent before the first page finishes are queued.
     */
    private boolean pageReady = false;
    private final List<String> pending = new ArrayList<>();

    public TbsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageReady = true;
                for (String script : pending) {
                    evaluateJavascript(script, null);
                }
                pending.clear();
            }
        });
        // Exposed to the page as window.app, and only methods marked @JavascriptInterface can be
        // called from script.
        addJavascriptInterface(new Bridge(), "app");
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // Covers loads made through this one-argument loadUrl.
        pageReady = false;
        super.loadUrl(url);
    }

    public void send(String router, Object param) {
        // The router is quoted as a JSON string and the param serialized by Gson, so send("cart",
        // null) yields window.appCallback({"router":"cart","param":null}), and nothing runs if the
        // page has not defined appCallback.
        String script = "window.appCallback && window.appCallback({\"router\":" + JSONObject.quote(router)
                + ",\"param\":" + new Gson().toJson(param) + "})";
        if (pageReady) {
            evaluateJavascript(script, null);
        } else {
            pending.add(script);
        }
    }

    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            // JavascriptInterface methods run on a WebView background thread, so the work moves
            // onto the view's thread before the listener is called.
            post(() -> {
                try {
                    JSONObject message = new JSONObject(json);
                    if (listener != null) {
                        // A missing router or title arrives as an empty string and a missing param
                        // as "{}". An object param arrives as its JSON text.
                        listener.onMessage(message.optString("router"), message.optString("title"), message.optString("param", "{}"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
