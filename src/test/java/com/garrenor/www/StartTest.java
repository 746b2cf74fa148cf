package com.garrenor.www;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garrenor.www.activity.guide.GuideActivity;
import com.garrenor.www.helper.KeyboardHelper;
import com.garrenor.www.model.Goods;
import com.garrenor.www.model.HomeCate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as a user runs it (job 1), under App against the stand-in server: the launcher waits its second and,
 * on first launch, opens the guide; its last page's button opens HomeActivity, whose first tab fills from the server.
 * It prints the screens it passes and what the home tab shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        App.Companion.getGoods().clear();
        App.Companion.getHomeCates().clear();
        App.Companion.setHomeAds(Collections.emptyList());
    }

    /** The screen the last one started. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstLaunchGoesThroughTheGuideToTheHomeTab() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitSeconds(1);
        Intent next = started();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        View go = guide.findViewById(R.id.guide_next);
        assertEquals(View.GONE, go.getVisibility());
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, go.getVisibility());
        // The server places this machine in Macau: traditional Chinese and the hk market, kept for the next starts.
        JavaScreens.await(() -> "tw".equals(KeyboardHelper.INSTANCE.get("language")));
        assertEquals("hk", App.Companion.getACache().getAsString("MODULE_TYPE"));
        go.performClick();
        next = started();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        JavaScreens.await(() -> !App.Companion.getGoods().isEmpty() && !App.Companion.getHomeCates().isEmpty()
                && !App.Companion.getHomeAds().isEmpty());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("homeFragment").isVisible());
        List<String> cates = new ArrayList<>(), goods = new ArrayList<>();
        for (HomeCate c : App.Companion.getHomeCates()) cates.add(c.getCateName());
        for (Goods g : App.Companion.getGoods()) goods.add(g.getGoodsName());
        assertEquals("休閒零食", cates.get(0));
        assertTrue(goods.contains("明治 雪吻巧克力 抹茶味"));
        System.out.println("Start: WelcomeActivity -> GuideActivity (" + pages.getAdapter().getCount()
                + " pages; language tw, market hk from the server) -> HomeActivity");
        System.out.println("Home tab: " + App.Companion.getHomeAds().size() + " banner ads; categories " + cates
                + "; goods " + goods);
    }
}
