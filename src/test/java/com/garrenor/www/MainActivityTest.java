/*
 * Exercises MainActivity against a ShopServer started for each test. It covers the bottom bar
 * built from the server's tab bars, the login gate on tabs other than the first, the web page's
 * JavaScript bridge routes, the file chooser, a presenter request's loading dialog,
 * StringUtils.subString, and pressing back twice to leave. startShell, tab and page are static so
 * the other Java screen tests can reuse them. startShell returns only once the bar holds four
 * tabs, which is when the tab-bar answer has been applied. pageSays plays the web page's part: it
 * finishes loading, then posts JSON to the bridge registered under the name app.
 */
package com.garrenor.www;

import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.fragment.LoginFragment;
import com.garrenor.www.fragment.MainFragment;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.presenter.MainPresenter;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.utils.SharedPreferencesUtils;
import com.garrenor.www.utils.StringUtils;
import com.garrenor.www.web.TbsBridgeWebView;
import com.garrenor.www.widget.MainMenu;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Java shell MainActivity: tab bar from the server's tabBars, its web page and bridge, language, scan, pictures, back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
    ShopServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = JavaScreens.startServer();
        // The flag is static, so it is cleared here; otherwise a login left by another test would
        // let gated tabs through.
        UrlConfig.isLogin = false;
        activity = startShell();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static MainActivity startShell() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bottom = activity.findViewById(R.id.ll_bottom);
        // ll_bottom is empty until the tab-bar answer arrives. Four children means the shell has
        // been built from the server's answer.
        await(() -> bottom.getChildCount() == 4);
        return activity;
    }

    static MainMenu tab(Activity activity, int index) {
        // Bottom-bar children are MainMenu items in the server's order. Index 0 is the home tab.
        return (MainMenu) ((LinearLayout) activity.findViewById(R.id.ll_bottom)).getChildAt(index);
    }

    static android.webkit.WebView page(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The page calls the bridge, then has finished loading (so answers reach it). */
    void pageSays(String json) throws InterruptedException {
        android.webkit.WebView page = page(activity);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ((TbsBridgeWebView.Bridge) shadowOf(page).getJavascriptInterface("app")).postMessage(json);
        await(() -> true);
    }

    @Test
    public void showsServerTabsHomePageAndLanguagePicker() throws Exception {
        assertEquals("优惠", tab(activity, 1).getTvHome().getText().toString());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_top)).getChildCount());
        // The home tab loads the server's base address plus web/home into the WebView.
        assertEquals(System.getProperty("garrenor.server") + "web/home", shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals("en-us", SharedPreferencesUtils.getLanguase(activity)); // the device language, as the app's code

        // The current fragment is kept so the last wait can tell a new MainFragment from this one.
        Object page = activity.getVisibleFragment();
        pageSays("{\"router\":\"lang\"}");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish)); // first option: Simplified Chinese
        assertEquals("zh-cn", SharedPreferencesUtils.getLanguase(activity));
        await(() -> activity.getVisibleFragment() instanceof MainFragment && activity.getVisibleFragment() != page); // tab bars and page again
    }

    @Test
    public void tabsOtherThanHomeAskForLoginFirst() throws Exception {
        click(tab(activity, 1));
        assertTrue(activity.getVisibleFragment() instanceof LoginFragment);

        // Setting the static flag stands in for a login. Tab 0 returns to MainFragment before tab
        // 1 is tried again.
        UrlConfig.isLogin = true;
        click(tab(activity, 0));
        assertTrue(activity.getVisibleFragment() instanceof MainFragment);
        click(tab(activity, 1));
        assertEquals(server.baseUrl() + "web/sale", shadowOf(page(activity)).getLastLoadedUrl());
        // The selected tab's label turns #d9363e and the other tabs' labels turn #888888.
        assertEquals(Color.parseColor("#d9363e"), tab(activity, 1).getTvHome().getCurrentTextColor());
        assertEquals(Color.parseColor("#888888"), tab(activity, 0).getTvHome().getCurrentTextColor());
    }

    @Test
    public void bridgeRoutes() throws Exception {
        // The webview route loads its url query value into the same WebView.
        pageSays("{\"router\":\"webview?url=http://127.0.0.1:9/a.html\"}");
        assertEquals("http://127.0.0.1:9/a.html", shadowOf(page(activity)).getLastLoadedUrl());

        // The order route shows the JSON's title in tv_title, which is visible only for such
        // routes.
        pageSays("{\"router\":\"order\",\"title\":\"My orders\"}");
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("My orders", title.getText().toString());

        pageSays("{\"router\":\"openbrowser\",\"param\":{\"url\":\"http://127.0.0.1:9/b\"}}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // openbrowser hands param.url to another activity as the intent's data.
        assertEquals(Uri.parse("http://127.0.0.1:9/b"), browser.getData());

        pageSays("{\"router\":\"scan\"}");
        // The scan route starts the scanner with IntentIntegrator's request code. The result is
        // fed back with a SCAN_RESULT extra, as the scanner returns it, and reaches the page as
        // evaluated JavaScript.
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CODE-42"));
        assertTrue(shadowOf(page(activity)).getLastEvaluatedJavascript().contains("\"scanResult\":\"CODE-42\""));
    }

    @Test
    public void pickedPictureGoesToThePageFileInput() throws Exception {
        TbsBridgeWebView webView = activity.findViewById(R.id.webView);
        // The one-element array lets the lambda store what the callback received. It is reset to
        // an empty array each round, so a null from a cancel can be told apart from no call at
        // all.
        Uri[][] got = new Uri[1][];
        // a file, a gallery's picture, then a cancelled pick, answered as the system picker answers
        for (String picked : new String[]{"file:///sdcard/p.jpg", "content://media/external/images/media/7", null}) {
            got[0] = new Uri[0];
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> got[0] = value, null);
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // The chooser's result comes back to the page's callback only under this request code.
            assertEquals(2586, picker.requestCode);
            shadowOf(activity).receiveResult(picker.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    picked == null ? null : new Intent().setData(Uri.parse(picked)));
            // A cancelled pick must deliver null itself, because WebView expects
            // onReceiveValue(null) to release the chooser.
            assertArrayEquals(picked == null ? null : new Uri[]{Uri.parse(picked)}, got[0]);
        }
    }

    @Test
    public void loadingDialogShowsWhileTheRequestRuns() throws Exception {
        MainPresenter presenter = new MainPresenter();
        // attachView gives the presenter the activity both as its view and as the context for the
        // loading dialog.
        presenter.attachView(activity, activity);
        boolean[] done = {false};
        // The second argument true asks BaseObserver for a loading dialog. It must show as soon as
        // subscribe starts and be dismissed by the time OnCompleted has run.
        presenter.subscribe(RetrofitManager.getSingleton().Apiservice().tabBars(), new BaseObserver(activity, true) {
            public void OnCompleted() { done[0] = true; }
            public void OnSuccess(String json) {}
            public void onError(ExceptionHandle.ResponeThrowable t) {}
            public void onFail(int code) {}
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> done[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subStringCountsAnEmojiAsOneCharacter() {
        // A negative length returns the string unchanged.
        assertEquals("\uD83D\uDE00abc", StringUtils.subString("\uD83D\uDE00abc", -1));
        // With length 1, the two-unit emoji stays whole and one letter follows it.
        assertEquals("\uD83D\uDE00a", StringUtils.subString("\uD83D\uDE00abcd", 1));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        // The first back only shows press_again. A second back within two seconds finishes the
        // activity, and these calls run back to back, well inside that window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
