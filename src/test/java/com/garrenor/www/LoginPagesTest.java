/*
 * Runs MainActivity's login, register, forgotten-password and bind fragments, and the separate
 * LoginActivity, under Robolectric against a ShopServer started for each test. setUp clears
 * UrlConfig's static login flag and token, starts the shell and taps tab 1, so every test begins
 * logged out on the login page. Tests type into fields by id, request SMS codes that the server
 * records and read them back through server.smsCode. They then wait for the visible fragment to
 * change, because answers arrive on IO threads. WeChat sign-in is imitated by posting a
 * MessageEvent on EventBus. Facebook sign-in is imitated by answering the SDK's activity result
 * with a token result built by reflection.
 */
package com.garrenor.www;

import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.garrenor.server.ShopServer;
import com.garrenor.www.fragment.BindFragment;
import com.garrenor.www.fragment.BindExistingFragment;
import com.garrenor.www.fragment.CodeLoginFragment;
import com.garrenor.www.fragment.ForgetPwdFragment;
import com.garrenor.www.fragment.LoginFragment;
import com.garrenor.www.fragment.MainFragment;
import com.garrenor.www.fragment.RegisterFragment;
import com.garrenor.www.fragment.UserLoginFragment;
import com.garrenor.www.mvp.model.MessageEvent;
import com.garrenor.www.mvp.retrofit.UrlConfig;

import java.lang.reflect.Method;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Java login, register, forgotten password and bind pages of MainActivity, and LoginActivity.java. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPagesTest {
    ShopServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = JavaScreens.startServer();
        // UrlConfig's fields are static and keep whatever earlier tests set, so they are cleared
        // before the shell starts.
        UrlConfig.isLogin = false;
        UrlConfig.token = "";
        activity = MainActivityTest.startShell();
        click(MainActivityTest.tab(activity, 1)); // a tab that needs login opens the login page
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text directly on the EditText with that id in the activity's current view tree,
     * without focus or key events.
     */
    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code for the phone on the page shown and types the one the server sent. */
    void typeSmsCode(String phone) throws InterruptedException {
        // The phone must be typed before the send button is tapped, or the page refuses to send,
        // as smsCodeLogin shows.
        type(R.id.et_phone, phone);
        click(activity.findViewById(R.id.cd_btn));
        // Polls until the request for this phone has reached the server, then types the code
        // exactly as the server recorded it.
        await(() -> server.smsCode(phone) != null);
        type(R.id.et_code, server.smsCode(phone));
    }

    @Test
    public void passwordLoginOpensHomeLoggedIn() throws Exception {
        type(R.id.et_m_phone, "demo");
        type(R.id.et_pwd, "123456");
        click(activity.findViewById(R.id.bt_m_login));
        // Login is finished when MainFragment replaces the login page. The static flag and token
        // are checked only after that.
        await(() -> activity.getVisibleFragment() instanceof MainFragment);
        assertTrue(UrlConfig.isLogin);
        assertFalse(UrlConfig.token.isEmpty());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        // rbtn_two switches the login page to its code-login form.
        click(activity.findViewById(R.id.rbtn_two));
        TextView send = activity.findViewById(R.id.cd_btn);
        click(send); // no phone yet: the button stays usable
        assertEquals(activity.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        // The empty-phone check happens before the button is disabled, so the button stays usable
        // for a second try.
        assertTrue(send.isEnabled());

        typeSmsCode("66123456");
        // The countdown shows seconds ending in s, and the button stays disabled until the
        // countdown ends.
        await(() -> send.getText().toString().endsWith("s")); // counting down
        assertFalse(send.isEnabled());
        click(activity.findViewById(R.id.bt_yanlogin));
        await(() -> activity.getVisibleFragment() instanceof MainFragment);
        assertTrue(UrlConfig.isLogin);
    }

    @Test
    public void failedCodeAndAreaRequestsLeaveTheirButtonsUsable() throws Exception {
        click(activity.findViewById(R.id.rbtn_two));
        type(R.id.et_phone, "66123456");
        View send = activity.findViewById(R.id.cd_btn), area = activity.findViewById(R.id.ll_qu);
        // Stopping the server makes every request fail. Each button that disables itself for its
        // request must be re-enabled in the error path.
        server.stop(); // every request fails
        click(send);
        click(area);
        await(() -> send.isEnabled() && area.isEnabled());

        // The area-code rows of the register, forgotten-password and bind pages, and the bind page's send button
        activity.enterRegisterFragment();
        await(() -> true);
        // Views are looked up inside the visible fragment's view, because ids such as ll_qu appear
        // on several pages.
        View register = activity.getVisibleFragment().getView();
        click(register.findViewById(R.id.ll_qu));
        click(register.findViewById(R.id.ll_t_qu));
        await(() -> register.findViewById(R.id.ll_qu).isEnabled() && register.findViewById(R.id.ll_t_qu).isEnabled());
        activity.enterForgetPwdFragment();
        await(() -> true);
        View forget = activity.getVisibleFragment().getView();
        click(forget.findViewById(R.id.ll_qu));
        await(() -> forget.findViewById(R.id.ll_qu).isEnabled());
        // Empty arguments are enough, because only this page's buttons are exercised.
        activity.enterBindExistingFragment("", "");
        await(() -> true);
        View bind = activity.getVisibleFragment().getView();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("66123456");
        click(bind.findViewById(R.id.ll_qu));
        click(bind.findViewById(R.id.cd_btn));
        await(() -> bind.findViewById(R.id.ll_qu).isEnabled() && bind.findViewById(R.id.cd_btn).isEnabled());
    }

    @Test
    public void leavingThePageKeepsTheShellsRequest() throws Exception {
        // performClick without idling leaves the page switch pending while reloadTabBars sends its
        // request. The reload's answer must still arrive and replace the page.
        activity.findViewById(R.id.tv_reg).performClick(); // the login page closes while the tab bars reload
        activity.reloadTabBars();
        await(() -> activity.getVisibleFragment() instanceof MainFragment); // the reload's answer brings a new home page
    }

    @Test
    public void registerWithTermsThenBackToLogin() throws Exception {
        click(activity.findViewById(R.id.tv_reg));
        assertTrue(activity.getVisibleFragment() instanceof RegisterFragment);
        click(activity.findViewById(R.id.tv_fuwu));
        // The terms link starts TermsOfServiceActivity rather than a fragment.
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        typeSmsCode("66009999");
        type(R.id.et_pwd1, "secret1");
        type(R.id.et_pwd2, "secret1");
        // The terms box is not ticked yet, so registering is refused with the agree_tiao toast.
        // iv_se ticks the box before the second try.
        click(activity.findViewById(R.id.tv_register));
        assertEquals(activity.getString(R.string.agree_tiao), ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.iv_se));
        click(activity.findViewById(R.id.tv_register));
        // A successful registration returns to the login page and shows register_success.
        await(() -> activity.getVisibleFragment() instanceof LoginFragment);
        assertEquals(activity.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        click(activity.findViewById(R.id.tv_forget_pwd));
        assertTrue(activity.getVisibleFragment() instanceof ForgetPwdFragment);
        typeSmsCode("66123456");
        type(R.id.et_pwd1, "secret2");
        type(R.id.et_pwd2, "secret2");
        // Resetting with a valid code and matching passwords returns to the login page.
        click(activity.findViewById(R.id.bt_update));
        await(() -> activity.getVisibleFragment() instanceof LoginFragment);
        assertEquals(activity.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAccountWithoutPhoneIsBoundThenLoggedIn() throws Exception {
        MessageEvent event = new MessageEvent(); // what WeChat's sign-in answer carries
        event.code = "WXCODE";
        EventBus.getDefault().post(event);
        // The bind page is ready once the server's answer has filled in tv_name, so waiting on the
        // fragment type alone would be too early.
        await(() -> activity.getVisibleFragment() instanceof BindFragment
                && !((TextView) activity.findViewById(R.id.tv_name)).getText().toString().isEmpty());

        // tv_bind_yi switches to binding an existing account by phone and SMS code.
        click(activity.findViewById(R.id.tv_bind_yi));
        assertTrue(activity.getVisibleFragment() instanceof BindExistingFragment);
        typeSmsCode("66123456");
        click(activity.findViewById(R.id.bt_yanlogin));
        await(() -> activity.getVisibleFragment() instanceof MainFragment);
        assertTrue(UrlConfig.isLogin);
        assertFalse(UrlConfig.token.isEmpty());
    }

    /** Taps the Facebook icon and answers as the SDK's login screen does: a token with this access token, or cancelled (null). */
    void facebookAnswers(String accessToken) throws Exception {
        // The icon starts FacebookActivity for a result. Robolectric records the intent instead of
        // showing the screen, so the test answers it itself.
        click(activity.findViewById(R.id.iv_facebook));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Intent answer = null;
        if (accessToken != null) {
            // The SDK puts its login request in a bundle extra. The same request object goes into
            // the result so the SDK accepts it as the answer to its own request.
            Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            // createTokenResult is not public, so it is found by reflection and made accessible
            // before it is invoked.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            tokenResult.setAccessible(true);
            // The token takes the SDK's application id, a user id and the public_profile
            // permission. The remaining fields are left null.
            AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), "fb-user",
                    Collections.singleton("public_profile"), null, null, null, null, null);
            answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        }
        // receiveResult routes the answer to onActivityResult with the request code the intent was
        // started with. A cancelled login carries no data.
        shadowOf(activity).receiveResult(login.intent, accessToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        await(() -> true);
    }

    @Test
    @Config(application = App.class) // the manifest's application, which starts the Facebook SDK
    public void facebookAccountIsBoundThenLogsInACancelledLoginSaysSo() throws Exception {
        facebookAnswers(null);
        assertEquals(activity.getString(R.string.facebook_login_cancel), ShadowToast.getTextOfLatestToast());

        facebookAnswers("FBTOKEN"); // no account has this Facebook id yet
        await(() -> activity.getVisibleFragment() instanceof BindFragment
                && !((TextView) activity.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        click(activity.findViewById(R.id.tv_bind_yi));
        typeSmsCode("66123456");
        click(activity.findViewById(R.id.bt_yanlogin));
        await(() -> activity.getVisibleFragment() instanceof MainFragment);

        // Logging out here means clearing the static flags. Tab 1 then reopens the login page for
        // the second Facebook login.
        UrlConfig.isLogin = false;
        UrlConfig.token = "";
        click(MainActivityTest.tab(activity, 1));
        facebookAnswers("FBTOKEN"); // now bound to the demo account
        await(() -> activity.getVisibleFragment() instanceof MainFragment);
        assertTrue(UrlConfig.isLogin);
        // server.accountOf maps the issued token back to its account, which shows that the
        // Facebook id now logs in as demo.
        assertEquals("demo", server.accountOf(UrlConfig.token));
    }

    @Test
    public void loginActivitySwitchesPagesAndShowsPassword() throws Exception {
        // LoginActivity is built on its own, outside MainActivity, and needs no prior tab click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.rbtn_two));
        // The two radio buttons swap CodeLoginFragment and UserLoginFragment inside home_frame.
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof CodeLoginFragment);
        click(login.findViewById(R.id.rbtn_one));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof UserLoginFragment);
        EditText password = login.findViewById(R.id.et_pwd);
        click(login.findViewById(R.id.iv_eye));
        // The eye button removes the password masking, so the transformation is no longer a
        // PasswordTransformationMethod.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.tv_reg));
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
