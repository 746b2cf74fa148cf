/*
 * Opens the ICBC payment-code and scan-web activities under Robolectric with a plain Application,
 * so the app's own application class is not created. Checks their button clicks, their reaction to
 * a pay-success event and their private URL parsing.
 */
package com.icbc.pay.function.qrcode.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.icbc.library.R;
import com.icbc.pay.function.auto.activity.AutoActivity;
import com.icbc.pay.function.pay.event.PaySuccessEvent;
import java.lang.reflect.Method;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ICBC payment-code and scan-web screens open and run their visible code; the hidden bodies are not run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IcbcScreensTest {

    @Test
    public void paymentCodeScreenOpensAndSendsBindingToRealNameCheck() {
        ShowPaymentCodeActivity activity = Robolectric.buildActivity(ShowPaymentCodeActivity.class).setup().get();
        // The bind-card button must start AutoActivity; Robolectric records the started intent
        // instead of launching it, and the test reads that intent back.
        activity.findViewById(R.id.bt_bind_card).performClick();
        assertEquals(AutoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back button must finish the screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanWebScreenOpensAndClosesOnPaySuccess() {
        ScanCodeWebActivity activity = Robolectric.buildActivity(ScanCodeWebActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The handler is called directly with an empty PaySuccessEvent, and the screen must then
        // be finishing.
        activity.getPaySuccessEvent(new PaySuccessEvent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanUrlWithoutQueryParsesToNull() throws Exception {
        // parasUrl is private, so it is reached by reflection; it is an instance method, so a
        // built activity is still needed to invoke it on.
        Method parasUrl = ScanCodeWebActivity.class.getDeclaredMethod("parasUrl", String.class);
        parasUrl.setAccessible(true);
        ScanCodeWebActivity activity = Robolectric.buildActivity(ScanCodeWebActivity.class).setup().get();
        // With no query at all, or an empty one after '?', the parser gives null.
        assertNull(parasUrl.invoke(activity, "https://pay.example/scan"));
        assertNull(parasUrl.invoke(activity, "https://pay.example/scan?"));
        // The query here is a JSON array, and the test expects the "a=1" inside its targetUrl to
        // come back as key a with value "1".
        assertEquals("1", ((JSONObject) parasUrl.invoke(activity,
                "https://pay.example/scan?[{\"paras\":[{\"targetUrl\":\"a=1\"}]}]")).getString("a"));
    }
}
