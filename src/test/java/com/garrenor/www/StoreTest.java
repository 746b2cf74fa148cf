/*
 * Drives the store page (StoreManagerActivity) under Robolectric against the ShopServer that
 * TestServer starts and resets before each test, and checks what the page shows and which screens
 * it starts. The first test reads the header once the store answer arrives, then goes through the
 * login gate on the service icon, the info dialog, the follow toggle as a second page of the same
 * store sees it, and a search kept to this store. The tab tests shrink the server's page size so
 * every list needs a second request, then check each tab's order and how it recovers from failed
 * or empty load-more answers. The last test hands answers to the tabs of a destroyed page.
 */
package com.garrenor.www;

import static com.garrenor.www.BrowseScreens.*;
import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.ServiceActivity;
import com.garrenor.www.activity.goods.GoodsListActivity;
import com.garrenor.www.activity.goods.SearchActivity;
import com.garrenor.www.activity.store.StoreManagerActivity;
import com.garrenor.www.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28: a store's page, its header, follow, info, service and search, and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The shared server handle, replaced in setUp by the instance TestServer.get has just reset,
     * so seed changes and answer overrides made by one test do not reach the next.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        forgetSearchHistory();
    }

    /**
     * Builds the page with the store id in the "storeId" extra and runs it through setup (create,
     * start, resume). The controller is returned rather than the activity, so a test can pause,
     * resume or destroy the page later.
     */
    static ActivityController<StoreManagerActivity> store(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreManagerActivity.class).putExtra("storeId", id);
        return Robolectric.buildActivity(StoreManagerActivity.class, intent).setup();
    }

    @Test
    public void storePageShowsItsHeaderFollowsAndOpensInfoServiceAndSearch() throws Exception {
        // The header name fills only after the store answer arrives, so the test waits on it
        // before reading the subname from the same answer.
        StoreManagerActivity page = store("1").get();
        await(() -> text(page, R.id.nav_store_header_name_tv).equals("嘉乐自营"));
        assertEquals("官方旗舰", text(page, R.id.nav_store_header_subname_tv));
        // No token is cached yet, so the service icon starts the login screen instead of the
        // service screen.
        click(page.findViewById(R.id.nav_store_header_service_iv));
        assertTrue(shadowOfNext(page).endsWith("LoginActivity"));
        // logIn puts the demo token in the app cache; the same click now opens ServiceActivity
        // carrying store id "1".
        TestServer.logIn();
        click(page.findViewById(R.id.nav_store_header_service_iv));
        assertEquals("1", opened(page, ServiceActivity.class).getStringExtra("storeId"));

        // The name area opens an info dialog that fills from its own request, so the test waits on
        // the dialog's name field before reading the address, phone and email.
        click(page.findViewById(R.id.nav_store_header_name_layout));
        Dialog info = ShadowDialog.getLatestDialog();
        await(() -> ((TextView) info.findViewById(R.id.store_info_name_tv)).getText().toString().equals("嘉乐商贸有限公司"));
        assertEquals("澳門新馬路 1 號", ((TextView) info.findViewById(R.id.store_info_address_tv)).getText().toString());
        assertEquals("66000000", ((TextView) info.findViewById(R.id.store_info_mobile_tv)).getText().toString());
        assertEquals("shop@garrenor.example", ((TextView) info.findViewById(R.id.store_info_email_tv)).getText().toString());

        // The label switches to the liked text at once. The wait then checks that the server's
        // store answer reports is_like true, so the follow was stored and not only shown.
        click(page.findViewById(R.id.nav_store_header_like_tv));
        assertEquals(page.getString(R.string.store_liked), text(page, R.id.nav_store_header_like_tv));
        await(() -> served(ApiUrls.INSTANCE.getStoreUrl() + "/1").contains("\"is_like\":true"));
        // A second page for the same store has to read the follow state from the server;
        // unfollowing from it is checked on the server the same way.
        StoreManagerActivity again = store("1").get();
        await(() -> text(again, R.id.nav_store_header_like_tv).equals(page.getString(R.string.store_liked)));
        click(again.findViewById(R.id.nav_store_header_like_tv));
        await(() -> served(ApiUrls.INSTANCE.getStoreUrl() + "/1").contains("\"is_like\":false"));

        // Search from the store page opens SearchActivity with the store's hint. The keyword and
        // store id "1" both travel on to the goods list, so the search stays within this store.
        click(page.findViewById(R.id.nav_search_edit));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened(page, SearchActivity.class)).setup().get();
        assertEquals(search.getString(R.string.store_search_hint), text(search, R.id.nav_hot_word));
        ((EditText) search.findViewById(R.id.nav_search_edit)).setText("明治");
        click(search.findViewById(R.id.nav_search_btn));
        Intent list = opened(search, GoodsListActivity.class);
        assertEquals(Arrays.asList("明治", "1"), Arrays.asList(list.getStringExtra("keyword"), list.getStringExtra("storeId")));
    }

    /**
     * getNextStartedActivity takes the start off Robolectric's queue, so each call returns the
     * start after the one before it.
     */
    static String shadowOfNext(StoreManagerActivity page) {
        return org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTabListsThisStoresGoodsInItsOwnOrderPageByPage() throws Exception {
        // A page size of 3 against the four goods each tab ends up listing means the first answer
        // fills three rows and the fourth comes only from a load-more request.
        server.seed().addProperty("page_size", 3);
        ActivityController<StoreManagerActivity> first = store("1");
        StoreManagerActivity page = first.get();
        ViewPager tabs = page.findViewById(R.id.store_vp);
        lay(tabs, 2000);
        RecyclerView home = page.findViewById(R.id.store_home_rv);
        await(() -> names(home).size() == 3);
        // Another store's page is built and the first page is paused and resumed, so the orders
        // checked below must still be store 1's after a later page has opened.
        store("2"); // another store's page opened from this one, then closed
        first.pause().resume();
        String g1 = BrowseTest.G1, g2 = BrowseTest.G2, g3 = "澳佳宝 复合维生素 60粒", g6 = BrowseTest.G6;
        // Each inner list is one tab's full order. Its first three names must show before
        // scrolling and the fourth after; for the recommended tab, g1, g3, g6 and then g2.
        List<List<String>> orders = Arrays.asList(Arrays.asList(g1, g3, g6, g2), Arrays.asList(g6, g1, g3, g2),
                Arrays.asList(g6, g1, g2, g3), Arrays.asList(g2, g1, g3, g6)); // recommended, comprehensive, by sales, newest
        int[] lists = {R.id.store_home_rv, R.id.store_goods_rv, R.id.store_sale_rv, R.id.store_new_rv};
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentItem(tab, false);
            // Switching without animation and laying out again gives the chosen tab's list its
            // views before its rows are read.
            lay(tabs, 2000);
            RecyclerView goods = page.findViewById(lists[tab]);
            List<String> order = orders.get(tab);
            await(() -> names(goods).equals(order.subList(0, 3)));
            scrollToEnd(goods);
            await(() -> names(goods).equals(order));
            // The first row of every tab must start GoodsActivity with a goodsId extra.
            click(goods.getChildAt(0));
            assertNotNull(opened(page, com.garrenor.www.activity.goods.GoodsActivity.class).getStringExtra("goodsId"));
        }
    }

    @Test
    public void anEmptyStoreInfoAnswerLeavesTheDialogsOwnText() throws Exception {
        StoreManagerActivity page = store("1").get();
        // The store info request gets an empty body. Once every request is answered, the info
        // dialog must still be showing: the empty answer neither closes it nor breaks the page.
        server.answer("GET", ".*/store/about/1", "");
        click(page.findViewById(R.id.nav_store_header_name_layout));
        JavaScreens.allAnswered();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedLoadMoreStopsTheSpinnerAndIsAskedForAgain() throws Exception {
        server.seed().addProperty("page_size", 3);
        StoreManagerActivity page = store("1").get();
        ViewPager tabs = page.findViewById(R.id.store_vp);
        int[] lists = {R.id.store_home_rv, R.id.store_goods_rv, R.id.store_sale_rv, R.id.store_new_rv};
        int[] swipes = {R.id.store_home_swipe, R.id.store_goods_swipe, R.id.store_sale_swipe, R.id.store_new_swipe};
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentItem(tab, false);
            lay(tabs, 2000);
            RecyclerView goods = page.findViewById(lists[tab]);
            SwipeRefreshLayout swipe = page.findViewById(swipes[tab]);
            await(() -> names(goods).size() == 3);
            for (String body : new String[]{null, ""}) { // no answer (the network fails), then an empty one
                // The pattern covers the second-page request of all four tabs. Closing the try
                // block drops the override, so the scroll after the loop reaches the real second
                // page.
                try (AutoCloseable failing = server.answer("GET", ".*/(goodslist/2/\\d+|store/(hot|new)/1/2)", body)) {
                    // Toasts are reset so the wait below sees only the toast this failed load
                    // raises.
                    ShadowToast.reset();
                    scrollToEnd(goods);
                    await(() -> ShadowToast.getTextOfLatestToast() != null);
                    // The spinner has to be off after the failure, or the list could not ask for
                    // the page again.
                    assertFalse(swipe.isRefreshing());
                    names(goods); // back at the top
                }
            }
            // With both overrides gone, scrolling to the end again must bring the fourth row, so a
            // failed load-more does not block the next one.
            scrollToEnd(goods);
            await(() -> names(goods).size() == 4);
        }
    }

    @Test
    public void answersReachingTheTabsOfAClosedPageAreDropped() throws Exception {
        ActivityController<StoreManagerActivity> page = store("1");
        ViewPager pager = page.get().findViewById(R.id.store_vp);
        lay(pager, 2000);
        pager.setCurrentItem(3, false);
        lay(pager, 2000); // all four tabs made
        // The page is destroyed with all four tabs made. Each tab's presenter is then given a
        // success and a failure, with a null error, and neither call may throw though the views
        // are gone.
        page.pause().stop().destroy();
        for (int i = 0; i < 4; i++) {
            BaseFragment tab = (BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            tab.createPresenter().onSuccess(1, "{}");
            tab.createPresenter().onFailure(null);
        }
    }
}
