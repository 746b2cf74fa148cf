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

import co.lujun.androidtagview.TagContainerLayout;
import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.goods.*;
import com.google.gson.JsonArray;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules the browse jobs rest on: ad_type routing, the sort and filters sent on every page, paging's end, search history. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        forgetSearchHistory();
        App.Companion.setBrands(Collections.emptyList()); // left by an earlier test's list that was never closed
    }

    static View homeHeader(HomeActivity home) throws InterruptedException {
        RecyclerView goods = home.getSupportFragmentManager().findFragmentByTag("homeFragment").getView().findViewById(R.id.home_rv);
        lay(goods, 20000);
        View header = goods.getChildAt(0);
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) header.findViewById(R.id.header_home_banner)).getChildAt(0);
        await(() -> {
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
        assertEquals("6", opened(home, GoodsActivity.class).getStringExtra("goodsId"));
        click(header.findViewById(R.id.header_home_select_two));
        assertEquals("2", opened(home, ArticleActivity.class).getStringExtra("articleId"));
        click(header.findViewById(R.id.header_home_select_three));
        assertEquals("2", opened(home, GoodsListActivity.class).getStringExtra("cate_id"));
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) header.findViewById(R.id.header_home_banner)).getChildAt(0);
        click(bannerPages.getChildAt(1)); // hk banner: goods 5, topic 2
        assertEquals("2", opened(home, TopicActivity.class).getStringExtra("topicId"));
    }

    @Test
    public void fewerThanThreeSelectedAdsShowOnlyTheirTiles() throws Exception {
        homeHeader(Robolectric.buildActivity(HomeActivity.class).setup().get()); // three ads, kept in the cache
        JsonArray selected = server.seed().getAsJsonObject("home").getAsJsonObject("hk").getAsJsonArray("selected");
        selected.remove(2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = homeHeader(home);
        await(() -> header.findViewById(R.id.header_home_select_three).getVisibility() == View.GONE); // the cached third goes
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_home_select_one).getVisibility());
        click(header.findViewById(R.id.header_home_select_three));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void brandsAndPriceChosenInTheSelectorFilterEveryPageAndEveryLaterSort() throws Exception {
        server.seed().addProperty("page_size", 1);
        Intent all = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keyword", "");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, all).setup().get();
        RecyclerView goods = list.findViewById(R.id.goods_list_rv);
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G6)));
        click(list.findViewById(R.id.nav_search_item_condition_select));
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        GoodsSelectorDialog selector = Robolectric.buildActivity(GoodsSelectorDialog.class, ask).setup().get();
        RecyclerView brands = selector.findViewById(R.id.dialog_goods_brand_rv);
        lay(brands, 1000);
        click(brands.getChildAt(0)); // 明治, the brand of the first goods found
        ((EditText) selector.findViewById(R.id.dialog_goods_min_price)).setText("30");
        click(selector.findViewById(R.id.dialog_goods_finish));
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals(Arrays.asList("1", "30", "0"), Arrays.asList(chosen.getStringExtra("brands"), chosen.getStringExtra("minPrice"), chosen.getStringExtra("maxPrice")));
        shadowOf(list).receiveResult(ask, shadowOf(selector).getResultCode(), chosen);
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G1)));
        scrollToEnd(goods);
        await(() -> names(goods).equals(Arrays.asList(BrowseTest.G1, BrowseTest.G2)));
        scrollToEnd(goods); // the last page: no more is asked for
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.goods_list_swipe)).isRefreshing());
        click(list.findViewById(R.id.nav_search_item_condition_price));
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G2)));
        click(list.findViewById(R.id.nav_search_item_condition_price));
        await(() -> names(goods).equals(Collections.singletonList(BrowseTest.G1)));
    }

    @Test
    public void recentKeywordsAreTypedOnesNewestFirstWithoutRepeats() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (String keyword : new String[]{"面膜", "奶粉", "面膜"}) {
            ((EditText) search.findViewById(R.id.nav_search_edit)).setText(keyword);
            click(search.findViewById(R.id.nav_search_btn));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        TagContainerLayout hot = search.findViewById(R.id.search_hot_tagview);
        await(() -> !hot.getTags().isEmpty());
        click(hot.getChildAt(0)); // a hot keyword is searched but not kept
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("奶粉", "面膜"), ((TagContainerLayout) again.findViewById(R.id.search_resent_tagview)).getTags());
    }
}
