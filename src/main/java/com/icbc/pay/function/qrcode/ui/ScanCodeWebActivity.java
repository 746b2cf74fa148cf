/*
 * Shows a web page opened from a scanned code and links that page with native payment and location
 * handling. Most lifecycle hooks, the JavaScript bridge, the location callbacks and the payment
 * hand-off pass the instance and a fixed integer to static methods of JniLib1596007582, so their
 * logic does not appear in Java here. The Java-side logic is parasUrl, which turns a query-string
 * JSON array into a flat JSONObject, the location-permission result handling that leads to
 * getLocation, and the bus handler that closes the page after a payment. JsCommandRunnable carries
 * a script string back into the activity's WebView.
 */
package com.icbc.pay.function.qrcode.ui;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1596007582;
import com.icbc.pay.common.manager.PromptManager;
import com.icbc.pay.common.ui.WebViewActivity;
import com.icbc.pay.common.utils.LocationUtil;
import com.icbc.pay.function.pay.event.PaySuccessEvent;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeWebActivity extends WebViewActivity {
    boolean isGiveUp;
    double latitude, longitude;
    private ScanCodeJavascriptInterface mJavascriptInterface;

    // Accessors used by the natively implemented members
    static String access$000(ScanCodeWebActivity activity) {
        return activity.TAG;
    }

    /**
     * Forwards to the private parasLocation so that code outside this class body can reach it.
     */
    static void access$100(ScanCodeWebActivity activity, Location location) {
        activity.parasLocation(location);
    }

    @Override
    protected void checkUserAuthority() {
        JniLib1596007582.cV(this, 3332);
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // Whatever boolean cZ returns is passed back unchanged as this override's result for the
        // url.
        return JniLib1596007582.cZ(this, view, url, 3337);
    }

    @Override
    protected void initWebSettings() {
        JniLib1596007582.cV(this, 3334);
    }

    @Override
    public void onDestroy() {
        JniLib1596007582.cV(this, 3335);
    }

    @Subscribe
    public void getPaySuccessEvent(PaySuccessEvent bean) {
        finish();
    }

    /**
     * 解析url
     *
     * @param url
     */
    private JSONObject parasUrl(String url) {
        // Decode first so the '?' split and the JSON parse see plain text. A decoded url without
        // a '?' gives null.
        url = decode(url);
        // Example: for a query of [{"paras":[{"targetUrl":"a=1&b=2&c"}]}] the result holds keys a
        // and b, each value passed through decode, and c is dropped because it has no '='.
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // Only the text between the first '?' and any second '?' is parsed as JSON.
            String data = url.split("\\?", -1)[1];
            try {
                // The data must be a JSON array whose first element is an object. If it is not,
                // JSONException is thrown and the catch below turns it into a null result.
                JSONObject jsonObject = new JSONArray(data).getJSONObject(0);
                if (jsonObject != null) {
                    JSONArray paras = jsonObject.getJSONArray("paras");
                    if (paras != null && paras.length() > 0) {
                        String targetUrl = paras.getJSONObject(0).getString("targetUrl");
                        if (!TextUtils.isEmpty(targetUrl)) {
                            JSONObject jsonObject1 = new JSONObject();
                            String[] strings = targetUrl.split("&");
                            for (String str : strings) {
                                // String.split drops trailing empty parts, so "k=" yields one part
                                // and is skipped. "k=v=w" keeps only "v". A repeated key
                                // overwrites the earlier value.
                                String[] paraStr = str.split("=");
                                if (paraStr.length > 1) {
                                    jsonObject1.put(paraStr[0], decode(paraStr[1]));
                                }
                            }
                            return jsonObject1;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null for an empty url or one without a query, an empty paras or targetUrl, or malformed JSON.
        return null;
    }

    /**
     * jsInterface
     */
    class ScanCodeJavascriptInterface {


        @JavascriptInterface
        public void ePayToPayOrder(String str) {
            JniLib1596007582.cV(this, str, 3331);
        }
    }

    public void ePaySDKToPay(String json) {
        JniLib1596007582.cV(this, json, 3333);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // location permission request
        if (requestCode == 4370) {
            // Each pass overwrites isAllow, so only the last entry in grantResults decides the
            // outcome. An empty array leaves it false and shows the toast.
            boolean isAllow = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    isAllow = true;
                } else {
                    isAllow = false;
                }
            }
            if (isAllow) {
                getLocation();
            } else {
                PromptManager.getInstance().showToast("no location Permission!");
            }

        }
    }

    private void getLocation() {

        JniLib1596007582.cV(this, 3338);
    }

    /**
     * 获取定位的信息
     *
     * @param location
     */
    private void parasLocation(Location location) {
        JniLib1596007582.cV(this, location, 3339);
    }

    public void onGetLocation() {
        JniLib1596007582.cV(this, 3336);
    }

    static class LocationListener implements LocationUtil.OnLocationResultListener {
        /**
         * Keeps the activity so the native callbacks below can reach it.
         */
        final ScanCodeWebActivity this$0;
        LocationListener(ScanCodeWebActivity activity){
            this.this$0 = activity ;
        }

        @Override
        public void OnLocationChange(Location location) {
            JniLib1596007582.cV(this, location, 3329);
        }

        @Override
        public void onLocationResult(Location location) {
            JniLib1596007582.cV(this, location, 3330);
        }
    }

    static class JsCommandRunnable implements Runnable {
        final ScanCodeWebActivity activity ;
        final String jsCommond ;

        JsCommandRunnable(ScanCodeWebActivity activity , String jsCommond){
            this.activity = activity ;
            this.jsCommond = jsCommond ;
        }
        @Override
        public void run() {
            // evaluateJavascript exists only from API 19, so on older systems the command is
            // skipped. The null callback discards the script's result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.mWebView.evaluateJavascript(jsCommond, null);
            }
        }
    }
}
