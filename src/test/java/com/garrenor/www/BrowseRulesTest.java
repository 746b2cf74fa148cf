/*
 * Pins down the edge rules of the browse screens against the shared test server, building real
 * activities and adapters under Robolectric. setUp resets the SearchHistory singleton and empties
 * App's brand list, because both are process-wide and would carry over from one test to the next.
 * Tests change the server's seed, such as page_size or removed entries, or override one route with
 * server.answer to force empty, failure-status or dropped answers. BrowseScreens' lay, scrollToEnd
 * and names then lay out the lists and read them, and await polls until asynchronous answers show.
 * homeHeader, saleDetail and tabList are shared helpers that reach into HomeActivity's tagged
 * fragments or build a sale page.
 */
package com.garrenor.www;

import static com.garrenor.www.BrowseScreens.*;
import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import co.lujun.androidtagview.TagContainerLayout;
import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.goods.*;
import com.garrenor.www.adapter.BrandAdapter;
import com.garrenor.www.base.BaseFragment;
import com.garrenor.www.model.Brand;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the browse jobs rest on: ad_type routing, the sort and filters sent on every page, paging's end, search history, and failed or late answers. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    /**
     * The shared server; tests edit its live seed or override its routes and rely on it to answer
     * the screens.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        forgetSearchHistory();
        App.Companion.setBrands(Collections.emptyList()); // left by an earlier test's list that was never closed
    }

    /**
     * Finds the home list in the fragment tagged "homeFragment" and lays it out tall, so that its
     * header row is child 0. It waits until the second selected tile is visible and the banner
     * holds two pages, and only then returns the header.
     */
    static View homeHeader(HomeActivity home) throws InterruptedException {
        RecyclerView goods = home.getSupportFragmentManager().findFragmentByTag("homeFragment").getView().findViewById(R.id.home_rv);
        lay(goods, 20000);
        View header = goods.getChildAt(0);
        // The banner's first child holds one view per banner page, and the await counts them.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) header.findViewById(R.id.header_home_banner)).getChildAt(0);
        await(() -> {
            // The test window is never drawn, so newly arrived data reaches the header only after
            // a forced layout on each poll.
            lay(goods, 20000);
            return header.findViewById(R.id.header_home_select_two).getVisibility() == View.VISIBLE && bannerPages.getChildCount() == 2;
        });
        return header;
    }

    @Test
    public void eachAdTypeOpensItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = homeHeader(home);
        click(header.findViewById(R.id.header_home_select_one)); // hk selected: goods 6, article 2, category 2
        // opened asserts the class of the next started screen; a goods ad passes its id as
        // goodsId.
        assertEquals("6", opened(home, GoodsActivity.class).getStringExtra("goodsId"));
        click(header.findViewById(R.id.header_home_select_two));
        assertEquals("2", opened(home, ArticleActivity.class).getStringExtra("articleId"));
        click(header.findViewById(R.id.header_home_select_three));
        // A category ad opens GoodsListActivity filtered by cate_id rather than a category screen.
        assertEquals("2", opened(home, GoodsListActivity.class).getStringExtra("cate_id"));
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) header.findViewById(R.id.header_home_banner)).getChildAt(0);
        click(bannerPages.getChildAt(1)); // hk banner: goods 5, topic 2
        // The second banner page is the topic ad, so it opens TopicActivity with topicId "2".
        assertEquals("2", opened(home, TopicActivity.class).getStringExtra("topicId"));
    }

    @Test
    public void fewerThanThreeSelectedAdsShowOnlyTheirTiles() throws Exception {
        homeHeader(Robolectric.buildActivity(HomeActivity.class).setup().get()); // three ads, kept in the cache
        // seed() is the JSON the server answers from, so removing the third selected ad of home.hk
        // changes the next home answer.
        JsonArray selected = server.seed().getAsJsonObject("home").getAsJsonObject("hk").getAsJsonArray("selected");
        selected.remove(2);
        // A second HomeActivity first shows the three cached ads, then the server's two.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = homeHeader(home);
        await(() -> header.findViewById(R.id.header_home_select_three).getVisibility() == View.GONE); // the cached third goes
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_home_select_one).getVisibility());
        click(header.findViewById(R.id.header_home_select_three));
        // Tapping the hidden third tile starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void brandsAndPriceChosenInTheSelectorFilterEveryPageAndEveryLaterSort() throws Exception {
        // With one goods per page, each scroll is a fresh request, and each one has to carry the
        // sort and filters again.
        server.seed().addProperty("page_size", 1);
        // An empty keyword lists all goods; the first page holds G6 alone.
        Intent all = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keyword", "");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, all).setup().get();
        RecyclerView goods = list.findViewById(R.id.goods_list_rv);
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G6)));
        click(list.findViewById(R.id.nav_search_item_condition_select));
        // The selector is started for a result, and the test builds it from that same intent.
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        GoodsSelectorDialog selector = Robolectric.buildActivity(GoodsSelectorDialog.class, ask).setup().get();
        RecyclerView brands = selector.findViewById(R.id.dialog_goods_brand_rv);
        lay(brands, 1000);
        click(brands.getChildAt(0)); // 明治, the brand of the first goods found
        ((EditText) selector.findViewById(R.id.dialog_goods_min_price)).setText("30");
        click(selector.findViewById(R.id.dialog_goods_finish));
        Intent chosen = shadowOf(selector).getResultIntent();
        // The result carries the chosen brand id and the prices as strings: brand "1", min "30",
        // max "0".
        assertEquals(Arrays.asList("1", "30", "0"), Arrays.asList(chosen.getStringExtra("brands"), chosen.getStringExtra("minPrice"), chosen.getStringExtra("maxPrice")));
        // Hands the selector's result back to the list, as onActivityResult would.
        shadowOf(list).receiveResult(ask, shadowOf(selector).getResultCode(), chosen);
        // The filtered first page is G1 alone.
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G1)));
        scrollToEnd(goods);
        // The second page keeps the brand and price filter, so G2 is appended rather than an
        // unfiltered goods.
        await(() -> names(goods).equals(Arrays.asList(BrowseTest.G1, BrowseTest.G2)));
        scrollToEnd(goods); // the last page: no more is asked for
        // No refresh is running after the last page, so no further request was made.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.goods_list_swipe)).isRefreshing());
        click(list.findViewById(R.id.nav_search_item_condition_price));
        // Sorting by price starts again from one filtered page: the first click shows G2 and the
        // second G1, so the selector's filter outlives each sort.
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G2)));
        click(list.findViewById(R.id.nav_search_item_condition_price));
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G1)));
    }

    @Test
    public void recentKeywordsAreTypedOnesNewestFirstWithoutRepeats() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A repeated keyword is neither added again nor moved. Typing 面膜, 奶粉, 面膜 leaves 奶粉 then
        // 面膜.
        for (String keyword : new String[]{"面膜", "奶粉", "面膜"}) {
            ((EditText) search.findViewById(R.id.nav_search_edit)).setText(keyword);
            click(search.findViewById(R.id.nav_search_btn));
            // Advancing the main looper a second between searches lets each search's queued work
            // run before the next keyword is typed.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        TagContainerLayout hot = search.findViewById(R.id.search_hot_tagview);
        await(() -> !hot.getTags().isEmpty());
        click(hot.getChildAt(0)); // a hot keyword is searched but not kept
        // A fresh SearchActivity reads the stored history, so its recent tags show what was kept.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("奶粉", "面膜"), ((TagContainerLayout) again.findViewById(R.id.search_resent_tagview)).getTags());
    }

    /**
     * Opens SaleDetailActivity for a sale id. The header extras are present but empty, so the page
     * has only the id to load by.
     */
    static SaleDetailActivity saleDetail(int actId) {
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("activity_id", actId);
        for (String extra : new String[]{"activity_img", "activity_title", "activity_start", "activity_end"}) sale.putExtra(extra, "");
        return Robolectric.buildActivity(SaleDetailActivity.class, sale).setup().get();
    }

    /**
     * The view with the given id inside the HomeActivity fragment under that tag.
     */
    static RecyclerView tabList(HomeActivity home, String tag, int id) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void tabsLeftBeforeTheirAnswersArriveIgnoreThem() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Visiting the sale and category tabs creates their fragments, so all three tags can be
        // looked up below.
        click(home.findViewById(R.id.tab_bar_sale));
        click(home.findViewById(R.id.tab_bar_cate));
        // Each row pairs a fragment tag with a body shaped like its tab's answer: paged objects
        // for home and sale, and an array for categories.
        String[][] answers = {{"homeFragment", "{\"data\":[],\"hasNextPage\":false,\"brand\":[]}"}, {"saleFragment", "{\"data\":[],\"hasNextPage\":false}"}, {"cateFragment", "[]"}};
        BaseFragment[] tabs = new BaseFragment[answers.length];
        for (int i = 0; i < answers.length; i++) tabs[i] = (BaseFragment) home.getSupportFragmentManager().findFragmentByTag(answers[i][0]);
        controller.pause().stop().destroy(); // the user left: the tabs are detached
        for (int i = 0; i < answers.length; i++) {
            // After the activity is destroyed, each tab's presenter gets a success and then a
            // failure. The test passes only if neither callback throws on a detached fragment.
            tabs[i].createPresenter().onSuccess(0, answers[i][1]);
            tabs[i].createPresenter().onFailure(new IOException("canceled"));
        }
    }

    @Test
    public void emptyOrDatalessAnswersShowTheFailureToast() throws Exception {
        // Route patterns are regular expressions covering both zh and hk. The category list and
        // the store's about page get empty bodies; the first sale page and sale 1's first goods
        // page get status -1.
        server.answer("GET", "/api/(zh|hk)/category", "");
        server.answer("GET", "/api/(zh|hk)/activities/1", "{\"status\":-1}");
        server.answer("GET", "/api/(zh|hk)/activity/\\d+/1", "{\"status\":-1}");
        server.answer("GET", "/api/home/store/about/2", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String failure = home.getString(R.string.get_info_failure);
        click(home.findViewById(R.id.tab_bar_cate));
        await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        // The toast record is cleared so the next await can only pass on a new failure toast.
        ShadowToast.reset();
        click(home.findViewById(R.id.tab_bar_sale));
        await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        saleDetail(1);
        await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        Intent byStore = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("storeId", "2");
        GoodsListActivity store = Robolectric.buildActivity(GoodsListActivity.class, byStore).setup().get();
        // Only the about route is overridden, so the store header still loads before its details
        // are asked for.
        await(() -> text(store, R.id.nav_store_header_name_tv).equals("东瀛美妆馆"));
        ShadowToast.reset();
        click(store.findViewById(R.id.nav_store_header_name_layout)); // the store's details
        await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyAnswerToAddToCartShowsTheFailureToast() throws Exception {
        // The user is logged in, as in BrowseTest's successful add-to-cart check, so the only
        // difference is the empty cart answer.
        TestServer.logIn();
        // An empty body for the add-to-cart POST must be reported as a failure, not taken for
        // success.
        server.answer("POST", "/api/(zh|hk)/car", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String failure = home.getString(R.string.goods_add_card_failure);
        RecyclerView homeGoods = tabList(home, "homeFragment", R.id.home_rv);
        Intent byKeyword = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keyword", "明治");
        RecyclerView listGoods = Robolectric.buildActivity(GoodsListActivity.class, byKeyword).setup().get().findViewById(R.id.goods_list_rv);
        RecyclerView saleGoods = saleDetail(1).findViewById(R.id.sale_detail_rv);
        for (RecyclerView goods : new RecyclerView[]{homeGoods, listGoods, saleGoods}) {
            // Index 1 is clicked, so each list needs at least two rows. On home and sale that row
            // is the first goods under the header row.
            await(() -> names(goods).size() >= 2);
            ShadowToast.reset();
            click(goods.getChildAt(1).findViewById(R.id.item_goods_cart)); // the first goods of home and sale, the second of the list
            await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aSalePageThatFailedToLoadIsAskedForAgain() throws Exception {
        // Two per page splits the three seeded sales into two pages.
        server.seed().addProperty("page_size", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tab_bar_sale));
        RecyclerView sales = tabList(home, "saleFragment", R.id.sale_rv);
        await(() -> sales.getAdapter().getItemCount() == 2);
        server.answer("GET", "/api/(zh|hk)/activities/2", null); // the connection drops
        scrollToEnd(sales);
        // A dropped connection shows the network_error toast rather than get_info_failure.
        await(() -> home.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        server.reset();
        // page_size is set again after reset, so the retried page 2 uses the same paging as the
        // failed one.
        server.seed().addProperty("page_size", 2);
        // Scrolling back a little lets the next scrollToEnd reach the end again, which asks for
        // page 2 a second time.
        sales.scrollBy(0, -100);
        scrollToEnd(sales);
        // Three sales show that the page which failed was requested again and added.
        await(() -> sales.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theSaleTabReloadsWhenItBecomesVisible() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tab_bar_sale));
        RecyclerView sales = tabList(home, "saleFragment", R.id.sale_rv);
        await(() -> sales.getAdapter().getItemCount() == 3);
        // Removes the third sale from the seed, so a reload must show two.
        server.seed().getAsJsonArray("activities").remove(2);
        // Marks the sale fragment visible, as its pager does when the tab is shown; that alone
        // must trigger a reload.
        home.getSupportFragmentManager().findFragmentByTag("saleFragment").setUserVisibleHint(true);
        await(() -> sales.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aBrandRowBoundAgainForAnotherBrandKeepsTheFirstBrandsChoice() {
        App.Companion.setBrands(Arrays.asList(new Brand(1, "明治", "", true), new Brand(2, "资生堂", "", false)));
        // The click callback is a Kotlin function, so the Java lambda returns kotlin.Unit and does
        // nothing.
        BrandAdapter adapter = new BrandAdapter(App.Companion.getBrands(), brand -> kotlin.Unit.INSTANCE);
        // A FrameLayout serves as the parent the row is inflated against.
        BrandAdapter.BrandHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // the row recycled for the next brand
        // Binding the same holder to brand 1 after brand 0 must not change either brand's check:
        // brand 0 stays checked and brand 1 stays unchecked.
        assertTrue(App.Companion.getBrands().get(0).isCheck());
        assertFalse(App.Companion.getBrands().get(1).isCheck());
    }
}
