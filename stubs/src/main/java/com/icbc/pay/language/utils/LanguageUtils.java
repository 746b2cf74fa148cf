// Stand-in for the ICBC pay SDK's text table: none here, so it answers the fallback (or the key).
package com.icbc.pay.language.utils;

public class LanguageUtils {
    public static String getTrans(String key) {
        return key;
    }

    public static String getTrans(String key, String fallback) {
        return fallback;
    }
}
