package com.garrenor.www;

import static com.garrenor.www.JavaApiStub.await;
import static com.garrenor.www.JavaApiStub.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenor.www.fragment.BindFragment;
import com.garrenor.www.fragment.BindYiFragment;
import com.garrenor.www.fragment.CodeLoginFragment;
import com.garrenor.www.fragment.ForgetPwdFragment;
import com.garrenor.www.fragment.LoginFragment;
import com.garrenor.www.fragment.MainFragment;
import com.garrenor.www.fragment.RegisterFragment;
import com.garrenor.www.fragment.UserLoginFragment;
import com.garrenor.www.mvp.model.MessageEvent;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 30: the Java login, register, forgotten password and bind pages of MainActivity, and LoginActivity.java. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // App joins the build with [shared]
public class LoginPagesTest {
    JavaApiStub server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new JavaApiStub();
        server.answers.put("/api/web/webapp/tabBars", MainActivityTest.TABS);
        UrlConfig.isLogin = false;
        UrlConfig.token = "";
        activity = MainActivityTest.startShell();
        click(MainActivityTest.tab(activity, 1)); // a tab that needs login opens the login page
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginOpensHomeLoggedIn() throws Exception {
        server.answers.put("/api/web/user/login", "{\"status\":10000,\"token\":\"T1\"}");
        type(R.id.et_m_phone, "66001234");
        type(R.id.et_pwd, "secret1");
        click(activity.findViewById(R.id.bt_m_login));
        await(() -> activity.getVisibleFragment() instanceof MainFragment);
        assertTrue(server.last("/api/web/user/login").contains("user_name=66001234&password=" + StringUtils.md532("secret1")));
        assertTrue(UrlConfig.isLogin);
        assertEquals("T1", UrlConfig.token);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        click(activity.findViewById(R.id.rbtn_two));
        TextView send = activity.findViewById(R.id.cd_btn);
        click(send); // no phone yet: the button stays usable
        assertEquals(activity.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        server.answers.put("/api/web/user/sms", "{\"status\":10000}");
        type(R.id.et_phone, "66001234");
        click(send);
        await(() -> send.getText().toString().endsWith("s"));
        assertTrue(server.last("/api/web/user/sms").contains("format=853&phone=66001234"));
        assertFalse(send.isEnabled());

        server.answers.put("/api/web/user/login", "{\"status\":10008}");
        type(R.id.et_code, "1234");
        click(activity.findViewById(R.id.bt_yanlogin));
        await(() -> activity.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.last("/api/web/user/login").contains("format=853&phone=66001234&code=1234"));
    }

    @Test
    public void registerWithTermsThenBackToLogin() throws Exception {
        click(activity.findViewById(R.id.tv_reg));
        assertTrue(activity.getVisibleFragment() instanceof RegisterFragment);
        click(activity.findViewById(R.id.tv_fuwu));
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        server.answers.put("/api/web/user", "{\"status\":10000,\"token\":\"R1\"}");
        type(R.id.et_phone, "66001234");
        type(R.id.et_code, "1234");
        type(R.id.et_pwd1, "secret1");
        type(R.id.et_pwd2, "secret1");
        click(activity.findViewById(R.id.tv_register));
        assertEquals(activity.getString(R.string.agree_tiao), ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.iv_se));
        click(activity.findViewById(R.id.tv_register));
        await(() -> activity.getVisibleFragment() instanceof LoginFragment);
        assertEquals("POST /api/web/user format=853&phone=66001234&password=" + StringUtils.md532("secret1") + "&code=1234", server.last("/api/web/user"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        click(activity.findViewById(R.id.tv_forget_pwd));
        assertTrue(activity.getVisibleFragment() instanceof ForgetPwdFragment);
        server.answers.put("/api/web/user/forget", "{\"status\":10000}");
        type(R.id.et_phone, "66001234");
        type(R.id.et_code, "1234");
        type(R.id.et_pwd1, "secret2");
        type(R.id.et_pwd2, "secret2");
        click(activity.findViewById(R.id.bt_update));
        await(() -> activity.getVisibleFragment() instanceof LoginFragment);
        assertTrue(server.last("/api/web/user/forget").startsWith("PUT /api/web/user/forget format=853&phone=66001234&password="));
        assertEquals(activity.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAccountWithoutPhoneIsBoundThenLoggedIn() throws Exception {
        server.answers.put("/api/web/user/wxlogin", "{\"status\":10000,\"is_bind_phone\":1,\"token\":\"\",\"refresh_token\":\"RT\"}");
        server.answers.put("/api/web/user/userwecahtinfo", "{\"status\":10000,\"data\":{\"nick_name\":\"Ann\",\"user_picture\":\"\"}}");
        MessageEvent event = new MessageEvent();
        event.code = "WXCODE";
        EventBus.getDefault().post(event);
        await(() -> activity.getVisibleFragment() instanceof BindFragment
                && "Ann".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        assertTrue(server.last("/api/web/user/userwecahtinfo") != null);

        click(activity.findViewById(R.id.tv_bind_yi));
        assertTrue(activity.getVisibleFragment() instanceof BindYiFragment);
        server.answers.put("/api/web/user/bindwechat", "{\"status\":10000,\"token\":\"BT\"}");
        type(R.id.et_phone, "66001234");
        type(R.id.et_code, "1234");
        click(activity.findViewById(R.id.bt_yanlogin));
        await(() -> activity.getVisibleFragment() instanceof MainFragment);
        assertTrue(server.last("/api/web/user/bindwechat").contains("format=853&phone=66001234&code=1234&refresh_token=RT"));
        assertTrue(UrlConfig.isLogin);
        assertEquals("BT", UrlConfig.token);
    }

    @Test
    public void loginActivitySwitchesPagesAndShowsPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.rbtn_two));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof CodeLoginFragment);
        click(login.findViewById(R.id.rbtn_one));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof UserLoginFragment);
        EditText password = login.findViewById(R.id.et_pwd);
        click(login.findViewById(R.id.iv_eye));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.tv_reg));
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
