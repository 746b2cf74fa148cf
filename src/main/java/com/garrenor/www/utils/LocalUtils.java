package com.garrenor.www.utils;

import android.content.Context;

public class LocalUtils {

    /**
     * The device language as the app's code: "en-us" for English, "zh-tw" for Chinese in Taiwan,
     * Hong Kong or Macau, else "zh-cn".
     */
    public static String getLocalLanguase(Context context){
        //获取当前配置的语言
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (language.equals("en")) {
            return "en-us";
        }
        return language.equals("zh") && (country.equals("TW") || country.equals("HK") || country.equals("MO")) ? "zh-tw" : "zh-cn";
    }
}
