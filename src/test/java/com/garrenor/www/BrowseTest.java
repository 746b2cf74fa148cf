/*
 * Walks the main browse flows under Robolectric against the shared test server. These cover
 * HomeActivity's home, category and sale tabs, SearchActivity, GoodsListActivity, the topic and
 * article web pages, and the scanner. Each test builds the screen, uses await to wait until
 * asynchronous answers are laid out, and reads lists through BrowseScreens.names. It follows
 * started screens with opened, building the next activity from that intent where the flow goes
 * further. Changes that land on the server, such as the cart or a store's like, are checked with
 * served, which asks the server the way the app does. setUp also resets the search history and
 * clears App's goods results, since both outlive a single test.
 */
package com.garrenor.www;

import static com.garrenor.www.BrowseScreens.*;
import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.JavaScreens.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.goods.*;
import com.google.zxing.BarcodeFormat;
import com.vondear.rxtools.activity.ActivityScanerCode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 9: the home, category and sale tabs, search, the goods list, topic and article pages and the scan. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Seed goods names the lists are compared against; BrowseRulesTest uses them too.
     */
    static final String G1 = "明治 雪吻巧克力 抹茶味", G2 = "明治 杏仁夹心饼干", G6 = "爱他美 婴儿奶粉 1段 800g";
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        forgetSearchHistory();
        // App's goods results are process-wide, so a list from an earlier test would otherwise
        // still be there.
        App.Companion.getGoodsResults().clear();
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The root view of the HomeActivity fragment under that tag.
     */
    static View tab(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void homeShowsCategoriesAndRecommendedGoodsPageAfterPageAndAddsToCart() throws Exception {
        // Two goods per page, so the recommended goods need one scroll to show all four.
        server.seed().addProperty("page_size", 2);
        // The user is logged in so the add-to-cart below reaches the user's cart on the server.
        TestServer.logIn();
        HomeActivity home = home();
        RecyclerView goods = tab(home, "homeFragment").findViewById(R.id.home_rv);
        await(() -> names(goods).equals(Arrays.asList(G6, "资生堂 红妍肌活精华露 50ml")));
        scrollToEnd(goods);
        await(() -> names(goods).size() == 4);
        RecyclerView cates = goods.findViewById(R.id.header_home_rv);
        // The category row inside the home header shows three categories.
        assertEquals(3, cates.getChildCount());
        click(cates.getChildAt(0));
        assertEquals("11", opened(home, GoodsListActivity.class).getStringExtra("cate_id"));
        lay(goods, 20000);
        // Adapter position 0 is the header, so position 1 is the first goods, G6, which the cart
        // must then contain.
        click(goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_goods_cart));
        await(() -> home.getString(R.string.goods_add_card_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(served(ApiUrls.INSTANCE.getCarUrl()).contains(G6));
    }

    @Test
    public void categoryTabShowsChildrenOfTheTappedOneAndOpensTheirGoods() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.tab_bar_cate));
        View cate = tab(home, "cateFragment");
        LinearLayout left = cate.findViewById(R.id.cate_left_layout);
        RecyclerView right = cate.findViewById(R.id.cate_right_rv);
        // Waits for three categories on the left and the first one's two child groups on the
        // right.
        await(() -> left.getChildCount() == 3 && right.getAdapter() != null && right.getAdapter().getItemCount() == 2);
        click(left.getChildAt(1));
        await(() -> right.getAdapter().getItemCount() == 1);
        click(left.getChildAt(0));
        // Going back to the first category shows its two groups again as soon as it is clicked,
        // without waiting.
        assertEquals(2, right.getAdapter().getItemCount());
        click(left.getChildAt(1));
        assertEquals(1, right.getItemDecorationCount()); // the same spacing whichever category shows
        lay(right, 2000);
        // The second category's first group is titled 护肤, and its second leaf opens the goods list
        // for cate_id "212".
        assertEquals("护肤", ((TextView) right.getChildAt(0).findViewById(R.id.item_cate_right_title)).getText().toString());
        RecyclerView leaves = right.getChildAt(0).findViewById(R.id.item_cate_right_rv);
        click(leaves.getChildAt(1));
        assertEquals("212", opened(home, GoodsListActivity.class).getStringExtra("cate_id"));
    }

    @Test
    public void saleTabPagesTheSalesAndOneOpensWithItsGoods() throws Exception {
        server.seed().addProperty("page_size", 2);
        HomeActivity home = home();
        click(home.findViewById(R.id.tab_bar_sale));
        RecyclerView sales = tab(home, "saleFragment").findViewById(R.id.sale_rv);
        await(() -> sales.getAdapter().getItemCount() == 2);
        scrollToEnd(sales);
        // Scrolling to the end loads the second page, bringing the three sales.
        await(() -> sales.getAdapter().getItemCount() == 3);
        lay(sales, 2000);
        click(sales.getChildAt(0));
        Intent detail = opened(home, SaleDetailActivity.class);
        // One goods per page on the sale page, so its goods arrive one scroll at a time.
        server.seed().addProperty("page_size", 1);
        SaleDetailActivity page = Robolectric.buildActivity(SaleDetailActivity.class, detail).setup().get();
        RecyclerView goods = page.findViewById(R.id.sale_detail_rv);
        await(() -> names(goods).equals(Collections.singletonList(G1)));
        // The title and date range are in the header row of the sale's goods list, not in the
        // extras, which are empty.
        assertEquals("零食节", ((TextView) goods.findViewById(R.id.header_sale_title)).getText().toString());
        assertEquals("2026-12-01 00:00:00~2027-01-31 23:59:59", ((TextView) goods.findViewById(R.id.header_sale_date)).getText().toString());
        scrollToEnd(goods);
        await(() -> names(goods).equals(Arrays.asList(G1, G2)));
    }

    @Test
    public void searchSuggestsShowsHotAndRecentKeywordsAndOpensTheGoodsList() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagContainerLayout hot = search.findViewById(R.id.search_hot_tagview);
        // Hot keywords show in the order the server gives them.
        await(() -> hot.getTags().equals(Arrays.asList("朱古力", "面膜", "奶粉")));
        ((EditText) search.findViewById(R.id.nav_search_edit)).setText("面膜");
        RecyclerView suggestions = search.findViewById(R.id.search_result_rv);
        await(() -> suggestions.getAdapter().getItemCount() == 2); // the keyword's goods and the category 面膜
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        click(search.findViewById(R.id.nav_search_btn));
        Intent list = opened(search, GoodsListActivity.class);
        assertEquals("面膜", list.getStringExtra("keyword"));
        // A plain search opens the goods list with the keyword and storeId "0".
        assertEquals("0", list.getStringExtra("storeId"));
        ((EditText) search.findViewById(R.id.nav_search_edit)).setText("  ");
        click(search.findViewById(R.id.nav_search_btn));
        // A blank keyword of spaces starts no screen.
        assertNull(shadowOf(search).getNextStartedActivity()); // an empty search is turned away
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Only the keyword actually searched is kept; the blank one is not.
        assertEquals(Collections.singletonList("面膜"), ((TagContainerLayout) again.findViewById(R.id.search_resent_tagview)).getTags());
    }

    @Test
    public void goodsListSortsSwitchesLayoutOpensGoodsAndFollowsItsStore() throws Exception {
        Intent byKeyword = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keyword", "明治");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, byKeyword).setup().get();
        RecyclerView goods = list.findViewById(R.id.goods_list_rv);
        await(() -> names(goods).equals(Arrays.asList(G1, G2)));
        click(list.findViewById(R.id.nav_search_item_condition_price));
        // Each tap on price flips the order: G2 then G1, and back again.
        await(() -> names(goods).equals(Arrays.asList(G2, G1)));
        click(list.findViewById(R.id.nav_search_item_condition_price));
        await(() -> names(goods).equals(Arrays.asList(G1, G2)));
        assertTrue(goods.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
        click(list.findViewById(R.id.nav_default_right_icon));
        // The right icon switches the list from grid to linear layout.
        assertFalse(goods.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
        lay(goods, 2000);
        click(goods.getChildAt(1));
        // In the linear list, child 1 is G2, which opens with goodsId "2".
        assertEquals("2", opened(list, GoodsActivity.class).getStringExtra("goodsId"));

        TestServer.logIn();
        com.garrenor.www.activity.store.StoreManagerActivity.Companion.setStoreId(1); // the store page seen last
        Intent byStore = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("storeId", "2");
        GoodsListActivity store = Robolectric.buildActivity(GoodsListActivity.class, byStore).setup().get();
        // The page shows store 2's header from the intent, not that of the store set just above.
        await(() -> text(store, R.id.nav_store_header_name_tv).equals("东瀛美妆馆"));
        assertEquals("日本直邮", text(store, R.id.nav_store_header_subname_tv));
        assertEquals(2, names(store.findViewById(R.id.goods_list_rv)).size());
        click(store.findViewById(R.id.nav_store_header_like_tv));
        // A like is sent to the server, whose answer for store 2 then carries "is_like":true.
        await(() -> served(ApiUrls.INSTANCE.getStoreUrl() + "/2").contains("\"is_like\":true"));
    }

    @Test
    public void topicAndArticlePagesLoadFromTheServerAndAScanOpensTheGoods() throws Exception {
        Intent topicId = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", "1");
        WebView topic = Robolectric.buildActivity(TopicActivity.class, topicId).setup().get().findViewById(R.id.topic_wv);
        // Under Robolectric a web view only records the URL it was asked to load, so the test
        // fetches that URL itself to check the content.
        assertTrue(page(shadowOf(topic).getLastLoadedUrl(), Collections.emptyMap()).contains("冬季暖心零食"));
        Intent articleId = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("articleId", "1");
        WebView article = Robolectric.buildActivity(ArticleActivity.class, articleId).setup().get().findViewById(R.id.article_wv);
        // The article is fetched with the extra headers its web view loaded with, so the server
        // answers it the same way.
        assertTrue(page(shadowOf(article).getLastLoadedUrl(), shadowOf(article).getLastAdditionalHttpHeaders()).contains("新用户指南"));

        HomeActivity home = home();
        click(tab(home, "homeFragment").findViewById(R.id.nav_default_scan));
        ActivityScanerCode scanner = Robolectric.buildActivity(ActivityScanerCode.class, opened(home, ActivityScanerCode.class)).setup().get();
        // A scanned QR link with goodsId=3 leads the home screen to open GoodsActivity for that
        // goods.
        scanner.scanned("https://shop.example/goods?goodsId=3", BarcodeFormat.QR_CODE);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, opened(home, GoodsActivity.class)).setup().get();
        await(() -> text(goods, R.id.goods_name).contains("澳佳宝 复合维生素 60粒"));
    }

    /** The page the web view asked for, fetched with the same headers. */
    static String page(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Copies each header the web view sent onto the request before it is made.
        headers.forEach(c::setRequestProperty);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
