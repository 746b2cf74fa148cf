/*
 * Drives HomeActivity under Robolectric and checks four things: which fragment each tab shows,
 * that the cart and personal tabs send a user without a token to LoginActivity, that a recreated
 * activity reuses its restored fragments, and that the nav bar's language and market switches
 * restart the app into the new choice. Each test builds its own activity. JavaScreens.click and
 * await step the main looper, because answers are posted from IO threads. HomeActivity keeps its
 * current tab in a companion field that outlives any one activity, so setUp and tearDown both
 * reset it to 0. Tests that do not look at the update offer first set the installed version to the
 * server's own.
 */
package com.garrenor.www;

import static com.garrenor.www.BrowseScreens.text;
import static com.garrenor.www.StartTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenor.www.activity.login.LoginActivity;
import com.garrenor.www.helper.KeyboardHelper;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import java.io.InputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** HomeActivity's shell: its tabs, the login gate, the update offer (job 2) and the nav bar's switches (job 3). */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @Before
    public void setUp() throws Exception {
        // Called before any activity is built, so the requests sent during setup() have a server
        // to answer them.
        TestServer.get();
        // The tab index is static, so a test would otherwise inherit whatever the previous test
        // left, such as the cart's 3.
        HomeActivity.Companion.setCurrentTab(0);
    }

    @After
    public void tearDown() {
        HomeActivity.Companion.setCurrentTab(0); // the cart tab is not where the next test's app starts
    }

    /** The version the server announces (seed: 1.1), as the installed app's own. */
    static void installVersion(String name) {
        // Robolectric's package manager keeps a mutable PackageInfo for the app, and the app reads
        // its own version from it. This must run before the activity is built, or the version
        // check has already used the old value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }

    @Test
    public void tabsOpenOnceCartAndPersonalAskForLoginAndANewerVersionIsOffered() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the first assertion.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        // The server's 1.1 is newer than the app's 1.0.9: the optional update dialog shows its message.
        JavaScreens.await(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancel);
        RxDialogSureCancel update = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(update.getContentView().getText().toString().startsWith("1. 修正已知问题"));
        // Clicking through JavaScreens.click also runs whatever the dismissal posts to the looper
        // before the tab checks begin.
        JavaScreens.click(update.getCancelView());

        assertTrue(fragments.findFragmentByTag("homeFragment").isVisible());
        // Sale is opened first so that its fragment exists and can be compared later. Category
        // then hides home.
        JavaScreens.click(home.findViewById(R.id.tab_bar_sale));
        JavaScreens.click(home.findViewById(R.id.tab_bar_cate));
        assertTrue(fragments.findFragmentByTag("cateFragment").isVisible());
        assertFalse(fragments.findFragmentByTag("homeFragment").isVisible());
        Object sale = fragments.findFragmentByTag("saleFragment");
        JavaScreens.click(home.findViewById(R.id.tab_bar_sale));
        // assertSame shows that the sale tab re-shows its existing fragment rather than adding a
        // second one with the same tag.
        assertSame(sale, fragments.findFragmentByTag("saleFragment"));
        assertTrue(fragments.findFragmentByTag("saleFragment").isVisible());

        // No token: the cart and personal tabs open the login screen and the sale tab stays.
        for (int tab : new int[]{R.id.tab_bar_cart, R.id.tab_bar_personal}) {
            // Each gated tab is checked on its own, comparing only the started intent's component
            // class name.
            JavaScreens.click(home.findViewById(tab));
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        // Neither gated tab may add its fragment before a login, so both tags must still be
        // absent.
        assertNull(fragments.findFragmentByTag("carFragment"));
        assertNull(fragments.findFragmentByTag("personalFragment"));
        assertTrue(fragments.findFragmentByTag("saleFragment").isVisible());
        // The stored index stays at sale's 1, so a refused tab does not become the current one.
        assertEquals(1, HomeActivity.Companion.getCurrentTab());
        // The launch image the server gave is kept for the next start's ad screen.
        JavaScreens.await(() -> App.Companion.getACache().getAsString("LAUNCH_IMG") != null);
        // Only the suffix is compared, because the prefix comes from the server's address.
        assertTrue(App.Companion.getACache().getAsString("LAUNCH_IMG").endsWith("/img/launch.png"));
    }

    @Test
    public void aRecreatedHomeTakesUpItsRestoredTabsInsteadOfAddingMore() throws Exception {
        // With the installed version equal to the server's 1.1, the server's version is not newer
        // and no update dialog gets in the way.
        installVersion("1.1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        JavaScreens.click(controller.get().findViewById(R.id.tab_bar_sale));
        // recreate() destroys the activity and builds a new one from its saved state, and the
        // FragmentManager restores the home and sale fragments. The new onCreate must reuse them.
        controller.recreate();
        // An always-true condition just idles the main looper once, running whatever the recreated
        // activity posted.
        JavaScreens.await(() -> true);
        // Counting tags over all fragments catches duplicates, which findFragmentByTag would hide
        // by returning just one of them.
        List<String> tags = new ArrayList<>(), shown = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            tags.add(fragment.getTag());
            if (fragment.isVisible()) shown.add(fragment.getTag());
        }
        assertEquals(1, Collections.frequency(tags, "homeFragment"));
        assertEquals(1, Collections.frequency(tags, "saleFragment"));
        // A duplicate home fragment shown beneath sale would make this count 2.
        assertEquals(1, shown.size());
    }

    @Test
    public void theCartLoadsAgainWhenHomeComesBackToItsTab() throws Exception {
        installVersion("1.1");
        // Logging in before the activity starts lets the cart tab open instead of LoginActivity.
        TestServer.logIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        JavaScreens.click(home.findViewById(R.id.tab_bar_cart));
        // The badge shows the count in parentheses and reads (14) only once the cart's first
        // answer has been applied.
        JavaScreens.await(() -> "(14)".equals(text(home, R.id.nav_car_count)));
        // Leaving the tab loads the cart again; then a goods page adds one more and opens the cart tab.
        JavaScreens.click(home.findViewById(R.id.tab_bar_home));
        // Waiting until the swipe layout stops refreshing makes sure the reload started by leaving
        // the tab has finished before the activity pauses.
        JavaScreens.await(() -> !((SwipeRefreshLayout) home.findViewById(R.id.car_swipe)).isRefreshing());
        controller.pause();
        // param is a JSON array of goods_id and goods_number entries. One unit of goods 6 raises
        // the badge from (14) to (15).
        UserScreens.call("POST", ApiUrls.INSTANCE.getCarUrl(), Collections.singletonMap("param", "[{\"goods_id\":6,\"goods_number\":1}]"));
        // Index 3 is the cart tab. Setting it while paused is how the activity learns, on resume,
        // which tab to reopen and reload.
        HomeActivity.Companion.setCurrentTab(3);
        controller.resume();
        JavaScreens.await(() -> "(15)".equals(text(home, R.id.nav_car_count)));
    }

    /** Runs a switch: LocaleHelper then restarts the process, whose System.exit is stopped here (it would end the tests' JVM). */
    static void restarting(Runnable action) {
        // The previous manager is kept so that the finally block restores it even when an
        // assertion fails.
        SecurityManager before = System.getSecurityManager();
        // The anonymous manager allows every permission check, so the rest of the run behaves as
        // it would without a manager, and it vetoes only exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing turns System.exit into an exception that unwinds out of action.run() to
                // the catch below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // This is reached only when the action returned normally, meaning no exit was
            // attempted.
            fail("the app did not restart");
        } catch (SecurityException exit) {
            // The restart must also have killed this process. ShadowProcess records killProcess
            // instead of carrying it out.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            System.setSecurityManager(before);
        }
        // The relaunch intent must target HomeActivity and carry FLAG_ACTIVITY_CLEAR_TASK among
        // its flags, so no old activity is left in the task.
        Intent again = started();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** ApiUrls as a new process builds it (this JVM keeps the one built first). */
    static String carUrlAfterRestart() throws Exception {
        // The app's loader is the parent, so every class other than ApiUrls resolves to the copies
        // already loaded, with their current state.
        ClassLoader app = ApiUrls.class.getClassLoader();
        byte[] bytes;
        // Reads ApiUrls' class bytes as a resource. The path is the class name with dots turned
        // into slashes, followed by .class.
        try (InputStream in = app.getResourceAsStream(ApiUrls.class.getName().replace('.', '/') + ".class")) {
            bytes = in.readAllBytes();
        }
        Class<?> fresh = new ClassLoader(app) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only ApiUrls is defined anew. Every other name is delegated, so the fresh
                // ApiUrls reads the same AppConfig and caches as the app does.
                if (!name.equals(ApiUrls.class.getName())) return super.loadClass(name, resolve);
                // Holding the loading lock and checking findLoadedClass first keeps a second
                // request for the name from calling defineClass twice, which would throw a
                // LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : defineClass(name, bytes, 0, bytes.length);
                }
            }
        }.loadClass(ApiUrls.class.getName());
        // ApiUrls is a Kotlin object. INSTANCE is its static field, built by the fresh class's
        // initializer, so getCarUrl reflects the state after the switches.
        return (String) fresh.getMethod("getCarUrl").invoke(fresh.getField("INSTANCE").get(null));
    }

    @Test
    public void navBarSwitchesLanguageAndMarketAndTheAppComesBackInThem() throws Exception {
        installVersion("1.1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The nav bar's switches live in the home fragment's view, not directly in the activity's
        // layout.
        View nav = home.getSupportFragmentManager().findFragmentByTag("homeFragment").getView();
        JavaScreens.click(nav.findViewById(R.id.nav_default_right_tv));
        // The language list is shown in a PopupWindow, which is reached through the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView languages = popup.getContentView().findViewById(R.id.title_list);
        // Picks position 2 of the list. restarting catches the exit that the choice triggers.
        restarting(() -> languages.performItemClick(null, 2, 2));
        assertEquals("en", KeyboardHelper.INSTANCE.get("language"));

        // The market switch first asks for confirmation in a dialog. Its sure button saves the
        // market and restarts the app.
        JavaScreens.click(nav.findViewById(R.id.nav_default_left_icon2));
        RxDialogSureCancel ask = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        restarting(() -> ask.getSureView().performClick());
        assertEquals("zh", App.Companion.getACache().getAsString("MODULE_TYPE"));

        // The new process: App reads the language back, the URLs take the zh segment, the nav bar shows both.
        RuntimeEnvironment.getApplication().onCreate();
        // The URL built by the fresh class is the base address plus zh/car, which shows that the
        // market segment is taken when ApiUrls initialises.
        assertEquals(AppConfig.INSTANCE.getApiBaseUrl() + "zh/car", carUrlAfterRestart());
        // A new HomeActivity after onCreate must show English labels on both the tab bar and the
        // nav bar.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Home", ((TextView) again.findViewById(R.id.tab_bar_home_tv)).getText().toString());
        nav = again.getSupportFragmentManager().findFragmentByTag("homeFragment").getView();
        assertEquals("Mainland", ((TextView) nav.findViewById(R.id.nav_default_left_icon2)).getText().toString());
        assertEquals("EN", ((TextView) nav.findViewById(R.id.nav_default_right_tv)).getText().toString());
    }
}
