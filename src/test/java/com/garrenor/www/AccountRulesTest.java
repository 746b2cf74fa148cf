/*
 * Drives the account screens under Robolectric against a ShopServer from TestServer: it types into
 * fields, clicks buttons and uses await until a toast, a dialog, a token or a started activity
 * shows the outcome. Each test checks one rule: the number check for each LOGIN_TYPE, code login,
 * password reset and mobile change, the resend countdown, the password length gate, a rejected
 * token, and login errors. Several tests plant an empty body or an HTML page with server.answer
 * and check how each screen reports the unreadable answer.
 */
package com.garrenor.www;

import static com.garrenor.www.AccountTest.*;
import static com.garrenor.www.JavaScreens.allAnswered;
import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static com.garrenor.www.UserScreens.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.login.*;
import com.garrenor.www.activity.login.LoginActivity; // not the Java side's com.garrenor.www.LoginActivity
import com.garrenor.www.helper.HashUtils;
import com.garrenor.www.helper.LoginChecker;
import com.garrenor.www.model.Status;
import com.vondear.rxtools.view.dialog.RxDialogSure;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account rules: each LOGIN_TYPE's number check and next step, the code's countdown, passwords, the token. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Used both to plant answers and to read back what the app did, through smsCode, accountOf,
     * passwordOf and tokenFor.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /**
     * Resolves a string resource, so assertions compare against the same text the app shows
     * whatever the test locale.
     */
    String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * An HTML body where JSON is expected, used alongside an empty body to test unreadable
     * answers.
     */
    static final String ERROR_PAGE = "<html><body>502 Bad Gateway</body></html>";

    @Test
    public void eachLoginTypeTurnsAwayATakenOrUnknownNumber() throws Exception {
        // Each row is a LOGIN_TYPE, a number and the toast expected. register and update_mobile
        // must refuse 66123456, which belongs to an account, and code_login and reset_psw must
        // refuse 66000009, which does not.
        Object[][] cases = {{"register", "66123456", R.string.user_exist}, {"update_mobile", "66123456", R.string.user_exist},
                {"code_login", "66000009", R.string.login_not_exist}, {"reset_psw", "66000009", R.string.login_not_exist}};
        for (Object[] c : cases) {
            // Reset per row so the await cannot pass on the previous row's toast.
            ShadowToast.reset();
            RegisterStepPhoneActivity phone = open(RegisterStepPhoneActivity.class, "LOGIN_TYPE", (String) c[0]);
            type(phone, R.id.register_phone_edit, (String) c[1]);
            click(phone.findViewById(R.id.register_btn));
            await(() -> text((Integer) c[2]).equals(ShadowToast.getTextOfLatestToast()));
            // No activity may start, because the number check stops the flow before the code step.
            assertNull(c[0].toString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Binding WeChat asks the server nothing and goes on to the code.
        RegisterStepPhoneActivity bind = open(RegisterStepPhoneActivity.class, "LOGIN_TYPE", "bind_wechat");
        type(bind, R.id.register_phone_edit, "66123456");
        click(bind.findViewById(R.id.register_btn));
        // The code step receives the LOGIN_TYPE value as its CODE_TYPE extra.
        assertEquals("bind_wechat", started(RegisterStepCodeActivity.class).getStringExtra("CODE_TYPE"));
    }

    @Test
    public void codeLoginTakesOnlyTheCodeSent() throws Exception {
        RegisterStepCodeActivity screen = open(RegisterStepCodeActivity.class, "CODE_TYPE", "code_login", "format", "853", "phone", "66123456");
        // Opening the code screen requests an SMS, so the test waits until the server holds a code
        // for the number.
        await(() -> server.smsCode("66123456") != null);
        String code = server.smsCode("66123456");
        // Changes only the first digit, so the wrong code keeps the right length: 482913 becomes
        // 182913, and a code starting with 1 gets a 2.
        type(screen, R.id.code_edit, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(screen.findViewById(R.id.code_btn));
        await(() -> text(R.string.sms_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not produce a token.
        assertNull(token());
        type(screen, R.id.code_edit, code);
        click(screen.findViewById(R.id.code_btn));
        await(() -> token() != null);
        // The token must belong to demo, the account that owns 66123456.
        assertEquals("demo", server.accountOf(token()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetByCodeSetsTheNewPasswordThenAsksForLogin() throws Exception {
        RegisterStepCodeActivity screen = open(RegisterStepCodeActivity.class, "CODE_TYPE", "reset_psw", "format", "853", "phone", "66123456");
        enterCode(server, screen, "66123456");
        RegisterStepPswActivity psw = follow(RegisterStepPswActivity.class);
        type(psw, R.id.register_psw_edit, "newpass1");
        click(psw.findViewById(R.id.register_psw_btn));
        // A password reset ends on the login screen, not with a token.
        started(LoginActivity.class);
        // passwordOf is compared with the MD5 digest of the new password, which is what the flow
        // must send.
        assertEquals(HashUtils.INSTANCE.digest("newpass1", "MD5"), server.passwordOf("demo"));
        assertEquals(text(R.string.update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateMobileMovesTheAccountToTheNewNumber() throws Exception {
        TestServer.logIn();
        RegisterStepCodeActivity screen = open(RegisterStepCodeActivity.class, "CODE_TYPE", "update_mobile", "format", "853", "phone", "66000007");
        enterCode(server, screen, "66000007");
        await(() -> text(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
        // The token for the new number must map to demo, showing that the account moved and no new
        // one was made.
        assertEquals("demo", server.accountOf(server.tokenFor("66000007")));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndOffersAResetAfterThreeMisses() throws Exception {
        TestServer.logIn();
        ResetPasswordActivity screen = open(ResetPasswordActivity.class);
        type(screen, R.id.reset_password_old_edit, "654321");
        type(screen, R.id.reset_password_new_edit, "newpass1");
        // Two misses each show the wrong-password toast. shown copies miss because the await
        // lambda needs an effectively final variable.
        for (int miss = 1; miss <= 2; miss++) {
            int shown = miss;
            click(screen.findViewById(R.id.reset_password_btn));
            await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(text(R.string.old_password_is_wrong), ShadowToast.getTextOfLatestToast());
        }
        // The third miss brings a dialog instead of a toast, offering the reset flow.
        click(screen.findViewById(R.id.reset_password_btn));
        await(() -> ShadowDialog.getLatestDialog() != null);
        RxDialogSureCancel offer = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(text(R.string.old_password_is_wrong_and_find), offer.getContentView().getText().toString());
        // Confirming the offer opens the phone step with LOGIN_TYPE reset_psw.
        click(offer.getSureView());
        assertEquals("reset_psw", started(RegisterStepPhoneActivity.class).getStringExtra("LOGIN_TYPE"));

        // The screen stays usable after the offer: the right old password then finishes it and
        // stores newpass1's digest.
        type(screen, R.id.reset_password_old_edit, "123456");
        click(screen.findViewById(R.id.reset_password_btn));
        await(screen::isFinishing);
        assertEquals("demo", server.accountOf(token()));
        assertEquals(HashUtils.INSTANCE.digest("newpass1", "MD5"), server.passwordOf("demo"));
    }

    @Test
    public void resendWaitsForTheCountdown() throws Exception {
        RegisterStepCodeActivity screen = open(RegisterStepCodeActivity.class, "CODE_TYPE", "register", "format", "86", "phone", "66000005");
        await(() -> server.smsCode("66000005") != null);
        String first = server.smsCode("66000005");
        Button resend = screen.findViewById(R.id.code_countdown_btn);
        // The countdown starts by itself when the screen opens, with the button disabled and its
        // text the tip followed by a number of seconds.
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().matches(text(R.string.tips_countdown) + "\\d+s"));
        // Advances the main looper's clock by 60 seconds, enough for the countdown to end, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        assertEquals(text(R.string.tips_countdown), resend.getText().toString());
        click(resend);
        assertFalse(resend.isEnabled());
        // The server counts its minute on the real clock, which has not moved: it refuses, and the screen says so.
        await(() -> text(R.string.sms_often).equals(ShadowToast.getTextOfLatestToast()));
        // The refused resend must leave the first code in place.
        assertEquals(first, server.smsCode("66000005"));
    }

    @Test
    public void aShortPasswordKeepsTheButtonShut() {
        // The code is passed in directly, so this screen opens without going through a code step.
        RegisterStepPswActivity psw = open(RegisterStepPswActivity.class, "CODE_TYPE", "register", "format", "86", "phone", "66000006", "code", "1");
        type(psw, R.id.register_psw_edit, "12345");
        // Five characters keep the button disabled and six enable it, so six is the minimum.
        assertFalse(psw.findViewById(R.id.register_psw_btn).isEnabled());
        type(psw, R.id.register_psw_edit, "123456");
        assertTrue(psw.findViewById(R.id.register_psw_btn).isEnabled());
    }

    @Test
    public void aRejectedTokenIsClearedAndLoginAsked() throws Exception {
        TestServer.logIn();
        LoginActivity screen = open(LoginActivity.class);
        // checkStatus must return false for the token error code, and the next lines check that it
        // also cleared the token and opened the login screen.
        assertFalse(LoginChecker.INSTANCE.checkStatus(screen, new Status(AppConfig.INSTANCE.getCodeTokenError(), "")));
        assertNull(token());
        started(LoginActivity.class);
    }

    @Test
    public void aWrongPasswordOrUnknownAccountIsShown() throws Exception {
        // Two failures: a wrong password for demo and an unknown account, each with its own dialog
        // text.
        String[][] cases = {{"demo", "654321", text(R.string.login_wrong_tips)}, {"nobody", "123456", text(R.string.login_not_exist)}};
        for (String[] c : cases) {
            LoginActivity login = open(LoginActivity.class);
            type(login, R.id.login_username_edit, c[0]);
            type(login, R.id.login_psw_edit, c[1]);
            // Reset before each click so the await waits for this attempt's dialog.
            ShadowDialog.reset();
            click(login.findViewById(R.id.login_btn));
            await(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(c[2], ((RxDialogSure) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
            assertNull(token());
        }
    }

    @Test
    public void anEmptyOrBrokenAnswerToTheNumberCheckIsShownAsTheNetworkError() throws Exception {
        for (String body : new String[]{"", ERROR_PAGE}) {
            // The same body answers every LOGIN_TYPE, and both the empty body and the HTML page
            // must read as the network error with no next screen.
            server.answer("POST", "/api/home/user/has", body);
            for (String type : new String[]{"register", "code_login", "reset_psw", "update_mobile"}) {
                ShadowToast.reset();
                RegisterStepPhoneActivity phone = open(RegisterStepPhoneActivity.class, "LOGIN_TYPE", type);
                type(phone, R.id.register_phone_edit, "66123456");
                click(phone.findViewById(R.id.register_btn));
                await(() -> text(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
                assertNull(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void anEmptyOrBrokenAnswerToTheCodeOrItsSmsIsShown() throws Exception {
        // Each step gets a broken answer: HTML for the SMS request and for login, and an empty
        // body for verify.
        server.answer("POST", "/api/home/user/sms", ERROR_PAGE);
        server.answer("POST", "/api/home/user/verify", "");
        server.answer("POST", "/api/home/user/login", ERROR_PAGE);
        for (String type : new String[]{"register", "code_login", "reset_psw"}) {
            ShadowToast.reset();
            RegisterStepCodeActivity screen = open(RegisterStepCodeActivity.class, "CODE_TYPE", type, "format", "853", "phone", "66123456");
            // Opening the screen sends the SMS request, whose HTML answer gives the first error:
            // toast.
            await(() -> ShadowToast.shownToastCount() == 1); // the SMS request's answer
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error:"));
            type(screen, R.id.code_edit, "123456");
            click(screen.findViewById(R.id.code_btn));
            // Submitting the code must give a second error: toast and start no next screen.
            await(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(type, ShadowToast.getTextOfLatestToast().startsWith("error:"));
            assertNull(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertNull(token());
    }

    @Test
    public void anEmptyOrBrokenAnswerToTheNewPasswordIsShownAsTheNetworkError() throws Exception {
        // Registration and reset each get a broken answer, and each screen must show the network
        // error and stay open.
        server.answer("POST", "/api/home/user", "");
        server.answer("PUT", "/api/home/user/forget", ERROR_PAGE);
        for (String type : new String[]{"register", "reset_psw"}) {
            ShadowToast.reset();
            RegisterStepPswActivity psw = open(RegisterStepPswActivity.class, "CODE_TYPE", type, "format", "853", "phone", "66123456", "code", "1");
            type(psw, R.id.register_psw_edit, "newpass1");
            click(psw.findViewById(R.id.register_psw_btn));
            await(() -> text(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(type, psw.isFinishing());
        }
        assertNull(token());
    }

    @Test
    public void anEmptyLoginAnswerIsShownAndABrokenProfileLeftOut() throws Exception {
        // Clears the user so the last assertion shows whether a profile was stored.
        App.Companion.setUser(null);
        server.answer("POST", "/api/home/user/login", "");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_username_edit, "demo");
        type(login, R.id.login_psw_edit, "123456");
        click(login.findViewById(R.id.login_btn));
        // An empty login answer ends with the get_info_failure toast and no token.
        await(() -> text(R.string.get_info_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(token());

        // After the reset only the profile request is planted, so the second click logs in while
        // the profile comes back as HTML.
        server.reset();
        server.answer("GET", "/api/home/user", ERROR_PAGE);
        click(login.findViewById(R.id.login_btn));
        await(() -> token() != null);
        allAnswered();
        assertEquals("demo", server.accountOf(token()));
        // The login still succeeds and finishes the screen, though the unreadable profile leaves
        // the user null.
        assertNull(App.Companion.getUser());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWeChatSignInOrBindWithABrokenProfileStillLogsIn() throws Exception {
        App.Companion.setUser(null);
        // The profile stays unreadable for both WeChat paths: signing in to a known account and
        // binding a new one.
        server.answer("GET", "/api/home/user", ERROR_PAGE);
        weChatAnswers("demo");
        await(() -> token() != null);
        allAnswered();
        assertEquals("demo", server.accountOf(token()));
        assertNull(App.Companion.getUser());

        // Removes the token cached under "token" before the second sign-in.
        App.Companion.getACache().remove("token");
        // newcomer has no account, so the flow goes on to binding a phone number.
        weChatAnswers("newcomer");
        RegisterStepPhoneActivity phone = follow(RegisterStepPhoneActivity.class);
        type(phone, R.id.register_phone_edit, "66000003");
        click(phone.findViewById(R.id.register_btn));
        enterCode(server, follow(RegisterStepCodeActivity.class), "66000003");
        await(() -> token() != null);
        allAnswered();
        // The new account must be u66000003, named from the bound number.
        assertEquals("u66000003", server.accountOf(token()));
        assertNull(App.Companion.getUser());
    }
}
