/*
 * Checks the picker dialog that MainActivity.showLanguageSelect opens for a view. The test turns
 * its NumberPicker wheel to the third option and taps finish, then checks four results: the choice
 * reached UrlConfig.lag, it reached the saved preferences, the dialog closed, and the view passed
 * in is enabled again. The server is started inside the test and stopped in tearDown.
 */
package com.garrenor.www;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.garrenor.server.ShopServer;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The options picker (Android-PickerView's replacement) hands the main screen's language choice back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguagePickerTest {
    ShopServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of a view tree for the first NumberPicker. It returns null when there is
     * none, so a dialog without a wheel fails the test with a NullPointerException.
     */
    static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pickedLanguageIsSaved() throws Exception {
        server = JavaScreens.startServer();
        MainActivity activity = MainActivityTest.startShell();
        ImageView langView = new ImageView(activity);

        activity.showLanguageSelect(langView);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker languages = wheel(picker.getWindow().getDecorView());
        // Index 2 is checked against its displayed label before it is chosen.
        assertEquals("英语", languages.getDisplayedValues()[2]);
        // setValue moves the wheel without firing its change listener, so the choice is read when
        // finish is tapped.
        languages.setValue(2);
        JavaScreens.click(picker.findViewById(R.id.tv_finish));

        assertEquals("en-us", UrlConfig.lag);
        assertEquals("en-us", SharedPreferencesUtils.getLanguase(activity));
        assertFalse(picker.isShowing());
        assertTrue(langView.isEnabled());
    }
}
