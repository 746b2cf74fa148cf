package com.garrenor.www;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.garrenor.www.fragment.MainFragment;
import com.garrenor.www.mvp.retrofit.UrlConfig;
import com.garrenor.www.web.TbsBridgeWebView;
import com.garrenor.www.widget.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 29: the Java shell MainActivity, its tab bar from the server's tabBars and its web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // App joins the build with [shared]
public class MainActivityTest {
    static final String TABS = "{\"status\":10000,\"data\":{\"logo\":\"\",\"nav_bg\":\"#ffffff\",\"tabbar_bg\":\"#f4f5f6\",\"nav_back_icon\":\"\","
            + "\"navigationbar\":[{\"router\":\"scan\",\"icon\":\"\"},{\"router\":\"collect\",\"icon\":\"\"}],"
            + "\"tabbar\":[{\"title\":\"Home\",\"router\":\"home\",\"icon\":\"\",\"selected_icon\":\"\",\"color\":\"#888888\",\"selected_color\":\"#ff0000\"},"
            + "{\"title\":\"Orders\",\"router\":\"order\",\"icon\":\"\",\"selected_icon\":\"\",\"color\":\"#888888\",\"selected_color\":\"#ff0000\"}]}}";
    JavaApiStub server;

    @Before
    public void setUp() throws Exception {
        server = new JavaApiStub();
        server.answers.put("/api/web/webapp/tabBars", TABS);
        UrlConfig.isLogin = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static android.webkit.WebView page(MainActivity activity) {
        return (android.webkit.WebView) ((TbsBridgeWebView) activity.findViewById(R.id.webView)).getView();
    }

    @Test
    public void showsServerTabsAndTheHomePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bottom = activity.findViewById(R.id.ll_bottom);
        JavaApiStub.await(() -> bottom.getChildCount() == 2);
        assertEquals("Orders", ((MainMenu) bottom.getChildAt(1)).getTvHome().getText().toString());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_top)).getChildCount());
        assertEquals(System.getProperty("garrenor.server") + "webapp/#/home", shadowOf(page(activity)).getLastLoadedUrl());
    }
}
