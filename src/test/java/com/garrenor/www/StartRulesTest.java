/*
 * Covers the start flow under Robolectric: welcome screen, launch-image ad with countdown, home
 * tabs behind the login gate, version check, IP-based language guess, and location updates. setUp
 * starts the test server, resets home to tab 0 and clears the user, so each test starts logged out
 * on the first tab. Tests set launch flags and cache values before building activities, then let
 * real time pass with StartTest.waitSeconds and read the next started screen with
 * StartTest.started.
 */
package com.garrenor.www;

import static com.garrenor.www.StartTest.started;
import static com.garrenor.www.StartTest.waitSeconds;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.garrenor.www.activity.guide.GuideActivity;
import com.garrenor.www.helper.ImageLoader;
import com.garrenor.www.helper.KeyboardHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the start rests on: first against later launches, the login gate, newer against same version, the location. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        // The current tab is static and outlives each activity, so it is put back before every
        // test.
        HomeActivity.Companion.setCurrentTab(0);
        App.Companion.setUser(null);
    }

    @Test
    public void laterLaunchShowsTheLaunchImageCountingDownToHome() {
        // "0" marks this as a later launch, so the welcome screen goes to the ad rather than the
        // guide.
        KeyboardHelper.INSTANCE.put("FIRST_LAUNCH", "0");
        // The image URL is built from the test server's address in the garrenor.server system
        // property.
        String launchImage = System.getProperty("garrenor.server") + "img/launch.png";
        App.Companion.getACache().put("LAUNCH_IMG", launchImage);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitSeconds(1);
        Intent next = started();
        assertEquals(WelcomeAdActivity.class.getName(), next.getComponent().getClassName());

        WelcomeAdActivity ad = Robolectric.buildActivity(WelcomeAdActivity.class, next).setup().get();
        ImageView image = ad.findViewById(R.id.welcome_iv);
        // Shown, or on its way (the image loader's queue may still hold other screens' images).
        String loading = ImageLoader.INSTANCE.getInstance().getLoadingUriForView(image);
        // The loader's key for a loading view is the image URI followed by "_" and a size, so this
        // accepts either the finished bitmap or this image still loading.
        assertTrue(image.getDrawable() instanceof BitmapDrawable || loading != null && loading.startsWith(launchImage + "_"));
        Button countdown = ad.findViewById(R.id.countdown_tv);
        waitSeconds(1);
        // One second after the ad opens, the countdown reads 2, and it reads 1 a second later.
        assertEquals("2", countdown.getText().toString());
        waitSeconds(1);
        assertEquals("1", countdown.getText().toString());
        // No screen is started while the countdown is still running.
        assertNull(started());
        waitSeconds(1);
        // Only when the countdown ends does home open, and the ad finishes.
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anIpAnswerThatIsNoJsonKeepsTheLanguageAndMarket() {
        KeyboardHelper.INSTANCE.put("language", "tw");
        App.Companion.getACache().put("MODULE_TYPE", "hk");
        GuideActivity.LanguageCallback guide = new GuideActivity.LanguageCallback();
        // Feeds a null, an empty and an HTML answer straight to the callback; none of them may
        // change the stored language or market.
        for (String answer : new String[]{null, "", "<html><body>502 Bad Gateway</body></html>"}) guide.onSuccess(1, answer);
        assertEquals("tw", KeyboardHelper.INSTANCE.get("language"));
        assertEquals("hk", App.Companion.getACache().getAsString("MODULE_TYPE"));
    }

    @Test
    public void skippingTheAdOpensHomeOnce() {
        WelcomeAdActivity ad = Robolectric.buildActivity(WelcomeAdActivity.class).setup().get();
        ad.findViewById(R.id.countdown_tv).performClick();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        // Three seconds is past the countdown's end, so a second home start would show up here.
        waitSeconds(3);
        assertNull(started());
    }

    @Test
    public void withATokenTheCartOpensAndTheProfileIsKept() throws Exception {
        TestServer.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With a token present, the cart tab opens its fragment instead of sending the user to log
        // in.
        JavaScreens.click(home.findViewById(R.id.tab_bar_cart));
        FragmentManager fragments = home.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("carFragment").isVisible());
        assertEquals(3, HomeActivity.Companion.getCurrentTab());
        // The profile is fetched after the screen opens, so the check waits for the nickname.
        JavaScreens.await(() -> App.Companion.getUser() != null && App.Companion.getUser().getNickName() != null);
        assertEquals("演示用户", App.Companion.getUser().getNickName());
    }

    @Test
    public void theSameVersionOffersNoUpdate() throws Exception {
        // Installs the same version the server reports, so no update dialog should appear.
        HomeShellTest.installVersion("1.1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The three answers (version, profile, launch image) come back in any order.
        JavaScreens.await(() -> App.Companion.getACache().getAsString("LAUNCH_IMG") != null);
        // Ten 50 ms pauses, each followed by an await that ends at once, give the version and
        // profile answers time to land before the check.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            JavaScreens.await(() -> true);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAFixTheCachedLocationStays() throws Exception {
        // Seeds the cached area code that a failed location must leave alone.
        App.Companion.getACache().put("adcode", "820101");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The listener HomeActivity gives AMap (the device answers nothing here).
        AMapLocationListener listener = (AMapLocationListener) Class.forName(HomeActivity.class.getName() + "$initLocation$1")
                .getDeclaredConstructor(HomeActivity.class).newInstance(home);
        AMapLocation none = new AMapLocation("");
        // A result with an error code is ignored, and the cached area code stays.
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        listener.onLocationChanged(none);
        assertEquals("820101", App.Companion.getACache().getAsString("adcode"));
        AMapLocation fix = new AMapLocation("");
        fix.setAdCode("820102");
        // A result without an error code replaces the cached area code with its own.
        listener.onLocationChanged(fix);
        assertEquals("820102", App.Companion.getACache().getAsString("adcode"));
    }
}
