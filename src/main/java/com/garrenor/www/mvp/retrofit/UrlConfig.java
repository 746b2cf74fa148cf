package com.garrenor.www.mvp.retrofit;

/**
 * Server address and the session values the Java screens share. The base URL is read from the
 * system property "garrenor.server" (a base URL such as http://127.0.0.1:8080/).
 */
public class UrlConfig {

    //接口地址
    public static String getBaseUrl() {
        return System.getProperty("garrenor.server", "https://www.shop.example/");
    }

    //网页地址: a router is opened as web/router, a "webview?url=" router at its URL
    public static String getWebUrl(String router) {
        if (router != null && router.startsWith("webview?url=")) {
            return router.substring("webview?url=".length());
        }
        return getBaseUrl() + "web/" + router;
    }

    //当前语言 (zh-cn, zh-tw, en-us), sent as accept-language
    public static String lag = "";

    public static String token = "";

    public static boolean isLogin = false;
}
