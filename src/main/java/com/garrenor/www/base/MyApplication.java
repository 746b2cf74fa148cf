/*
 * Application entry point that prepares process-wide state. attachBaseContext installs MultiDex
 * before any other app code runs. onCreate stores the application context for static access,
 * starts the push SDK and saves its registration id, then sets up the login, analytics and payment
 * SDKs. The bank payment manager is kept in a public static field so other screens can use it.
 */
package com.garrenor.www.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.bocmacausdk.sdk.BocAasPayManager;
import com.facebook.FacebookSdk;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.icbc.pay.common.utils.ICBCPayHelper;
import com.macau.pay.sdk.MPaySdk;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    /**
     * Set first in onCreate. BaseMvpActivity.attachBaseContext reads it through getContextObject, so
     * it must be set before any activity starts.
     */
    private static Context context;
    public static BocAasPayManager bocAasPayManager;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes outside the primary
        // dex can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();

        //极光推送
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // Saved so that BindExistingFragment can send it as push_id.
        SharedPreferencesUtils.setRegistrationId(context,JPushInterface.getRegistrationID(context));


        //Facebook
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());


        //友盟
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY", "Umeng",UMConfigure.DEVICE_TYPE_PHONE, null);


        //澳门支付
        MPaySdk.setEnvironmentType(0);
        MPaySdk.setMPayAppId(2);


        //中行
        bocAasPayManager = BocAasPayManager.getInstence((Application) context);
        bocAasPayManager.setEnvironment("https://aas.bocmacau.com/w/");
        bocAasPayManager.registerWechatPay("YOUR_WECHAT_APP_ID");
        bocAasPayManager.registerBocPay((Application) context,"YOUR_BOCPAY_APP_KEY");


        //工行
        ICBCPayHelper.init(this,false);
    }




    public static Context getContextObject(){
        return context;
    }
}
