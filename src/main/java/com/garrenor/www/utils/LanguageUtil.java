/*
 * Maps the app's language codes "zh-cn", "en-us" and "zh-tw" to a Locale and applies it to a
 * Context's resources. changeAppLanguage and changeLang update the Resources configuration in
 * place. changeLang reads the code saved through SharedPreferencesUtils.getLanguase.
 * attachBaseContext instead returns a new context built by createConfigurationContext on API 24
 * and up, and leaves older devices to the in-place path.
 */
package com.garrenor.www.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {
    public static final String TAG = "LanguageUtil";

    public static void changeAppLanguage(Context context, String language){
        // An empty or null code returns before any lookup, so getLocaleByLanguage never sees null
        // from here.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(getLocaleByLanguage(language));
        resources.updateConfiguration(config, dm);
    }

    public static void changeLang(Context context){
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // getLanguase returns "" when nothing is saved, so no branch matches and
        // updateConfiguration reapplies the current locale unchanged.
        String languase = SharedPreferencesUtils.getLanguase(context);
        // 应用用户选择语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // An unknown code leaves the locale as it was, unlike getLocaleByLanguage, which falls
            // back to Simplified Chinese.
            if (languase.equals("zh-cn")) {
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
            }else if (languase.equals("en-us")) {
                config.setLocale(Locale.ENGLISH);
            }else if (languase.equals("zh-tw")) {
                config.setLocale(Locale.TRADITIONAL_CHINESE);
            }
        } else {
            // Below API 17 Configuration.setLocale does not exist, so the public locale field is
            // assigned directly.
            if (languase.equals("zh-cn")) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            }else if (languase.equals("en-us")) {
                config.locale =  Locale.ENGLISH;
            }else if (languase.equals("zh-tw")) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            }
        }
        resources.updateConfiguration(config, dm);
    }

    public static Locale getLocaleByLanguage(String language){
        // Any other code falls back to this default; for example "fr" yields zh_CN. language must
        // not be null, since equals is called on it.
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        if (language.equals("zh-cn")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }else if (language.equals("en-us")) {
            locale = Locale.ENGLISH;
        }else if (language.equals("zh-tw")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        Log.d(TAG, "getLocaleByLanguage: " + locale.getDisplayName());
        return locale;
    }

    public static Context attachBaseContext(Context context, String language){
        Log.d(TAG, "attachBaseContext: " + Build.VERSION.SDK_INT);
        // Below API 24, or before a language is saved, the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(language)){
            return updateResources(context, language);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language){
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
