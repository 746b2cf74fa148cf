/*
 * Reads and writes three strings, the token, the languase code and the registrationId, all in one
 * private preferences file named "login". Each setter writes a single key with commit(), which
 * writes synchronously. Each getter returns "" when its key was never set, and callers such as
 * LanguageUtil.changeLang compare that value without a null check.
 */
package com.garrenor.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    //保存登录信息
    public static void setToken(Context context, String data) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        //步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //步骤3：将获取过来的值放入文件
        editor.putString("token", data);
        //步骤4：提交
        editor.commit();
    }

    //保存语言
    public static void setLanguase(Context context, String data) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        //步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //步骤3：将获取过来的值放入文件
        editor.putString("languase", data);
        //步骤4：提交
        editor.commit();
    }


    //保存设备推送registrationId
    public static void setRegistrationId(Context context, String data) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        //步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //步骤3：将获取过来的值放入文件
        editor.putString("registrationId", data);
        //步骤4：提交
        editor.commit();
    }



    public static String getToken(Context context) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        //步骤2：获取文件中的值
        String value = sharedPreferences.getString("token", "");
        // The "" default lets callers call equals or isEmpty on the result without a null check.
        return value;
    }

    /**
     * The key is spelled "languase" in both setLanguase and here; both must keep the same
     * spelling, or a saved choice is never read back.
     */
    public static String getLanguase(Context context) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        //步骤2：获取文件中的值
        String value = sharedPreferences.getString("languase", "");
        return value;
    }

    public static String getRegistrationId(Context context) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        //步骤2：获取文件中的值
        String value = sharedPreferences.getString("registrationId", "");
        // Stays "" until setRegistrationId has stored a value.
        return value;
    }

}
