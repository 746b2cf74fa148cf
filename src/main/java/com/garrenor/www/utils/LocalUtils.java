package com.garrenor.www.utils;

import android.content.Context;

public class LocalUtils {

    /**
     * Returns only the ISO language part, so both Chinese variants give "zh".
     */
    public static String getLocalLanguase(Context context){
        //获取当前配置的语言
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language;
    }
}
