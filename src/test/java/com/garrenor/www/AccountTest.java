/*
 * Drives the account screens under Robolectric against the shared test server. Each test builds an
 * activity, types and clicks through it, and polls with await for the asynchronous answers. It
 * then checks both the server's record of the token and the user and token the app keeps. The
 * static helpers chain together: open builds a screen from an intent with extras, started takes
 * from the application's queue of started intents the next one for a given class, and follow
 * builds that screen. enterCode types the SMS code the server issued for a phone. weChatAnswers
 * hands WXEntryActivity a WeChat reply, so sign-in goes on without the WeChat app.
 */
package com.garrenor.www;

import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static com.garrenor.www.UserScreens.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.login.*;
import com.garrenor.www.activity.login.LoginActivity; // not the Java side's com.garrenor.www.LoginActivity
import com.garrenor.www.activity.user.SettingsActivity;
import com.garrenor.www.helper.HashUtils;
import com.garrenor.www.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in and out, register by SMS, WeChat sign-in, as a user runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The server from TestServer.get(), read here for the account behind a token, a phone's
     * password and the SMS code sent to a phone.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Only the in-app user is cleared; the token kept in ACache is left as it is.
        App.Companion.setUser(null);
    }

    @Test
    public void logsInWithPasswordAndOut() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_username_edit, "demo");
        type(login, R.id.login_psw_edit, "123456");
        click(login.findViewById(R.id.login_btn));
        // The login answer arrives asynchronously, so the test polls until App holds a user rather
        // than asserting right after the click.
        await(() -> App.Companion.getUser() != null);
        String token = token();
        // The server maps the token the app stored to "demo", which shows the app kept the token
        // it was issued.
        assertEquals("demo", server.accountOf(token));
        assertEquals("demo", App.Companion.getUser().getUserName());
        assertTrue(login.isFinishing());

        SettingsActivity settings = open(SettingsActivity.class);
        click(settings.findViewById(R.id.settings_logout_btn));
        // Logout goes through an RxDialogSureCancel confirmation, so the dialog's sure view has to
        // be clicked before the server drops the token.
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView());
        await(() -> server.accountOf(token) == null);
        // After logout, both the cached token and the in-app user are gone.
        assertNull(token());
        assertNull(App.Companion.getUser());
    }

    @Test
    public void registersWithPhoneCodeAndPassword() throws Exception {
        // "register" is the LOGIN_TYPE for plain sign-up; the WeChat path below opens the same
        // screen with "bind_wechat".
        RegisterStepPhoneActivity phone = open(RegisterStepPhoneActivity.class, "LOGIN_TYPE", "register");
        click(phone.findViewById(R.id.register_agree));
        // Tapping the agreement starts RegisterAgreementActivity, and its web view must have
        // loaded ApiUrls' agreement URL.
        WebView agreement = follow(RegisterAgreementActivity.class).findViewById(R.id.register_agree_wv);
        assertEquals(ApiUrls.INSTANCE.getAgreeUrl(), shadowOf(agreement).getLastLoadedUrl());

        type(phone, R.id.register_phone_edit, "66000001");
        click(phone.findViewById(R.id.register_btn));
        // The code screen is built from the intent the phone step started, then filled with the
        // code the server issued for 66000001.
        RegisterStepCodeActivity code = enterCode(server, follow(RegisterStepCodeActivity.class), "66000001");
        RegisterStepPswActivity psw = follow(RegisterStepPswActivity.class);
        type(psw, R.id.register_psw_edit, "secret1");
        click(psw.findViewById(R.id.register_psw_btn));
        await(() -> token() != null);
        // A new account is named "u" plus its phone, so 66000001 gives u66000001.
        assertEquals("u66000001", server.accountOf(token()));
        // The password the server holds for the phone equals HashUtils' MD5 digest of the typed
        // password.
        assertEquals(HashUtils.INSTANCE.digest("secret1", "MD5"), server.passwordOf("66000001"));
        // Once registration succeeds, all three step screens finish.
        assertTrue(phone.isFinishing() && code.isFinishing() && psw.isFinishing());
    }

    @Test
    public void signsInWithWeChatOrBindsAPhoneToIt() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.login_wx_btn));
        // The Robolectric environment has no WeChat app, so the button shows the
        // tips_no_wechat_app toast.
        assertEquals(login.getString(R.string.tips_no_wechat_app), ShadowToast.getTextOfLatestToast());

        weChatAnswers("demo"); // the seed's demo account signed in with this WeChat id before
        await(() -> token() != null);
        assertEquals("demo", server.accountOf(token()));
        assertTrue(login.isFinishing());

        // The token is removed so the await below waits for the token of the new sign-in, not the
        // demo account's.
        App.Companion.getACache().remove("token");
        // An auth code with no account behind it sends the app to phone binding instead of logging
        // in.
        weChatAnswers("newcomer");
        RegisterStepPhoneActivity phone = follow(RegisterStepPhoneActivity.class);
        assertEquals("bind_wechat", phone.getIntent().getStringExtra("LOGIN_TYPE"));
        type(phone, R.id.register_phone_edit, "66000003");
        click(phone.findViewById(R.id.register_btn));
        // Binding has no password step: entering the code alone leads to a token.
        enterCode(server, follow(RegisterStepCodeActivity.class), "66000003");
        await(() -> token() != null);
        // The bound account gets the same "u" plus phone name that registration gives.
        assertEquals("u66000003", server.accountOf(token()));
    }

    /** WeChat hands its auth answer to WXEntryActivity the way the OpenSDK's channel does. */
    static void weChatAnswers(String code) throws Exception {
        // The response carries the auth code; toBundle writes it in the SDK's own keys, which is
        // what WXEntryActivity reads back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric, send only records the start intent; nothing runs WXEntryActivity yet.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The recorded intent is picked out by started and built into the activity, so
        // WXEntryActivity handles the response here.
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
    }

    /**
     * Polls until the server has issued an SMS code for the phone, types it into code_edit and
     * submits it. The same screen is returned so callers can check later that it finished.
     */
    static RegisterStepCodeActivity enterCode(ShopServer server, RegisterStepCodeActivity screen, String phone) throws Exception {
        await(() -> server.smsCode(phone) != null);
        type(screen, R.id.code_edit, server.smsCode(phone));
        click(screen.findViewById(R.id.code_btn));
        return screen;
    }

    /**
     * Extras are key and value pairs taken two at a time; an odd trailing key is skipped. For
     * example, ("LOGIN_TYPE", "register") puts one extra. setup() runs the activity through
     * create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The token the app keeps in ACache; the tests treat null as logged out.
     */
    static String token() {
        return App.Companion.getACache().getAsString("token");
    }

    /** The next screen started of this class (others started meanwhile are passed over). */
    static Intent started(Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda hand back its find, since a captured local must stay
        // effectively final.
        Intent[] found = new Intent[1];
        await(() -> {
            // Intents of other classes popped before a match are dropped. The loop stops at the
            // first match, so later intents stay queued. await repeats the scan until the screen
            // is started.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Builds and sets up the screen from the next intent started for its class, waiting for it if
     * needed.
     */
    static <T extends Activity> T follow(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }
}
