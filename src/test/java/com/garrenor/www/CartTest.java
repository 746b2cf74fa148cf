/*
 * Drives the goods page, its add-to-cart and buy sheets, the cart tab and the two dialog
 * activities through Robolectric against the shared test server. Each test checks both what the
 * screens show and what the server's cart and favourites hold afterwards. The static helpers, also
 * imported by CartRulesTest, open screens as a user reaches them, find rows in the nested cart
 * lists and read the next started intent. until polls by advancing real time and the main looper
 * together, and inCart reads the server's stored cart back.
 */
package com.garrenor.www;

import static com.garrenor.www.BrowseScreens.served;
import static com.garrenor.www.BrowseScreens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.PhotoViewDialog;
import com.garrenor.www.activity.ServiceActivity;
import com.garrenor.www.activity.goods.AddToCarDialog;
import com.garrenor.www.activity.goods.ConfirmGoodsDialog;
import com.garrenor.www.activity.goods.GoodsActivity;
import com.garrenor.www.activity.login.LoginActivity;
import com.garrenor.www.activity.order.ConfirmOrderActivity;
import com.garrenor.www.activity.store.StoreManagerActivity;
import com.garrenor.www.helper.ApiClient;
import com.garrenor.www.model.Car;
import com.garrenor.www.model.OrderGoods;
import com.garrenor.www.model.Store;
import com.google.gson.Gson;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import java.time.Duration;
import java.util.function.BooleanSupplier;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-13: the goods page, adding and buying from it, the cart tab and the two dialog screens (hk module). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the whole cart to be laid out
public class CartTest {

    @Before
    public void setUp() throws Exception {
        // Only readies the test server; tests log in themselves where they need a user, and the
        // add-and-buy test expects the login screen before it does.
        TestServer.get();
    }

    @After
    public void tearDown() {
        HomeActivity.Companion.setCurrentTab(0); // the cart tab is not where the next test's app starts
    }

    @Test
    public void goodsPageShowsTheGoodsTheFeeToARegionAndKeepsTheFavourite() {
        TestServer.logIn();
        GoodsActivity page = goods(1);
        assertEquals("MOP68.00", text(page, R.id.goods_price));
        assertEquals("MOP88.00", text(page, R.id.goods_old_price));
        assertEquals("日本", text(page, R.id.goods_origin));
        // The description is loaded into the WebView as data, so the check reads the shadow's last
        // loaded data for the goods name.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.goods_webview)).getLastLoadData().data.contains("明治雪吻巧克力"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.nav_bottom_goods_normal).getVisibility());
        // MOP30.0 is the fee before any region is picked.
        assertEquals("MOP30.0", text(page, R.id.goods_expressage));

        // The banner's first child is its ViewPager; instantiating position 1 gives the second
        // image's view, whose click starts the photo viewer with that image's url.
        ViewPager gallery = (ViewPager) ((ViewGroup) page.findViewById(R.id.goods_banner)).getChildAt(0);
        ((View) gallery.getAdapter().instantiateItem(gallery, 1)).performClick();
        Intent photo = shadowOf(page).getNextStartedActivity();
        assertTrue(photo.getStringExtra("url").endsWith("img/goods/1_2.png"));
        // The viewer is built from the captured intent, and a click on its photo finishes it.
        PhotoViewDialog viewer = Robolectric.buildActivity(PhotoViewDialog.class, photo).setup().get();
        viewer.findViewById(R.id.dialog_phone_view).performClick();
        assertTrue(viewer.isFinishing());

        // Hong Kong costs 20 more from Macau.
        pickHongKong(page);
        until(() -> text(page, R.id.goods_expressage).equals("MOP50.0"));
        assertEquals("香港", text(page, R.id.goods_province));

        // The favourite toggles: the first click puts goods 1, with a string goods_id, into the
        // served favourites, and the second leaves the list empty.
        click(page, R.id.goods_attention);
        until(() -> served(ApiUrls.INSTANCE.getGoodsCollectUrl()).contains("\"goods_id\":\"1\""));
        click(page, R.id.goods_attention);
        until(() -> served(ApiUrls.INSTANCE.getGoodsCollectUrl()).contains("\"data\":[]"));
    }

    @Test
    public void goodsPageAddsWithinStockBuysNowAndOpensStoreServiceAndCart() {
        // Opened before logging in, so the service button leads to the login screen.
        GoodsActivity page = goods(6);
        click(page, R.id.nav_bottom_goods_service);
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());

        TestServer.logIn();
        click(page, R.id.nav_bottom_goods_add_car);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Thirty increments from 1 would reach 31, but the sheet stops at goods 6's stock.
        for (int i = 0; i < 30; i++) sheet.findViewById(R.id.view_incre_tv).performClick();
        assertEquals("25", ((TextView) sheet.findViewById(R.id.view_count_tv)).getText().toString()); // the stock
        sheet.findViewById(R.id.dialog_confirm_goods_confirm_btn).performClick();
        // The sheet's closing is awaited before the server's cart is read.
        until(() -> !sheet.isShowing());
        assertEquals(25, inCart(6));

        click(page, R.id.nav_bottom_goods_buy);
        Dialog buy = ShadowDialog.getLatestDialog();
        // One increment from the default 1 gives 2, which reaches the order screen as JSON in the
        // param extra.
        buy.findViewById(R.id.view_incre_tv).performClick();
        buy.findViewById(R.id.dialog_confirm_goods_confirm_btn).performClick();
        assertOrder(next(page), "[{\"goods_id\":6,\"goods_number\":2}]");

        click(page, R.id.nav_bottom_goods_store);
        Intent store = next(page);
        assertEquals(StoreManagerActivity.class.getName(), store.getComponent().getClassName());
        // The store id travels as the string "1".
        assertEquals("1", store.getStringExtra("storeId"));

        // The service intent is only captured here and opened last, after the cart button has
        // switched the home screen to tab 3 and finished the goods page.
        click(page, R.id.nav_bottom_goods_service);
        Intent service = next(page);
        click(page, R.id.nav_bottom_goods_car);
        assertEquals(3, HomeActivity.Companion.getCurrentTab());
        assertTrue(page.isFinishing());

        ServiceActivity chat = Robolectric.buildActivity(ServiceActivity.class, service).setup().get();
        String url = shadowOf((WebView) chat.findViewById(R.id.service_wv)).getLastLoadedUrl();
        // The chat page must carry both the store and the goods id in its URL.
        assertTrue(url, url.contains("store_id=1") && url.contains("goods_id=6"));
    }

    @Test
    public void cartTabPaysTheTickedStoreStepsQuantityMovesDisabledAndDeletes() {
        TestServer.logIn();
        HomeActivity home = cart();
        // (14) counts units of usable goods: 2 + 11 + 1.
        assertEquals("(14)", text(home, R.id.nav_car_count));
        assertEquals("东瀛美妆馆", ((TextView) row(home, 1).findViewById(R.id.item_car_store)).getText().toString());

        ((CheckBox) row(home, 1).findViewById(R.id.item_car_checkbox)).performClick();
        until(() -> text(home, R.id.car_pay_btn).equals("结算(1)"));
        // This class seeds no tax, so store 2's total is goods 4's price alone, 620.
        assertEquals("MOP620.0", text(home, R.id.car_total_price));
        click(home, R.id.car_pay_btn);
        assertOrder(next(home), "[{\"goods_id\":4,\"goods_number\":1}]");

        // Taken before edit mode; its increment takes goods 1 from 2 to 3 on the server.
        View goods1 = goodsRow(home, 0, 0);
        click(home, R.id.nav_car_edit);
        goods1.findViewById(R.id.view_incre_tv).performClick();
        until(() -> inCart(1) == 3);

        // Moves the disabled goods to favourites after confirmation; goods 7 is the one expected
        // there.
        home.findViewById(R.id.footer_move_like).performClick();
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        until(() -> served(ApiUrls.INSTANCE.getGoodsCollectUrl()).contains("\"goods_id\":\"7\""));

        // Ticks everything and deletes it after confirmation; the empty tip and a served count of
        // 0 show the whole cart went.
        click(home, R.id.car_all_checkbox);
        click(home, R.id.car_delete_goods_btn);
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        until(() -> home.findViewById(R.id.car_empty_tips).getVisibility() == View.VISIBLE);
        assertTrue(served(ApiUrls.INSTANCE.getCarUrl()).contains("\"count\":0"));
    }

    @Test
    public void dialogScreensAddAndBuyTheChosenQuantity() {
        TestServer.logIn();
        ApiClient.INSTANCE.enableToken(); // as the screens before them have done
        // One intent serves both dialogs: goods 2, goods_number 80 and price "35.00". setClass
        // retargets it in place for each dialog.
        Intent goods = new Intent().putExtra("goods_id", "2").putExtra("goods_number", 80).putExtra("goods_price", "35.00");
        AddToCarDialog add = Robolectric.buildActivity(AddToCarDialog.class, goods.setClass(RuntimeEnvironment.getApplication(), AddToCarDialog.class)).setup().get();
        click(add, R.id.view_incre_tv);
        click(add, R.id.dialog_confirm_goods_confirm_btn);
        // The dialog finishes once the add goes through, so its finishing is the signal to read
        // the cart.
        until(add::isFinishing);
        // Goods 2 is not in the demo cart, so the one increment from 1 makes 2.
        assertEquals(2, inCart(2));

        ConfirmGoodsDialog buy = Robolectric.buildActivity(ConfirmGoodsDialog.class, goods.setClass(RuntimeEnvironment.getApplication(), ConfirmGoodsDialog.class)).setup().get();
        assertEquals("MOP35.00", text(buy, R.id.dialog_confirm_goods_price));
        click(buy, R.id.view_incre_tv);
        click(buy, R.id.view_incre_tv);
        click(buy, R.id.dialog_confirm_goods_confirm_btn);
        // Two increments from 1 give 3 in the order param, and the dialog finishes as it opens the
        // order screen.
        assertOrder(next(buy), "[{\"goods_id\":2,\"goods_number\":3}]");
        assertTrue(buy.isFinishing());
    }

    @Test
    public void aDistrictPickedWithoutTheDetailHasItsFeeAndAnEmptyFeeShowsTheFailure() throws Exception {
        ShopServer server = TestServer.get();
        // The regex covers /goods/1 and a one-word subpath after it, so the detail requests for
        // goods 1 get an empty body.
        server.answer("GET", ".*/goods/1(/\\w*)?", ""); // the detail gives nothing
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("goodsId", "1");
        GoodsActivity page = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        // goods() waits for a price, which an empty detail is not expected to give, so this waits
        // for the refresh to end instead.
        until(() -> !((SwipeRefreshLayout) page.findViewById(R.id.goods_detail_swipe)).isRefreshing());
        pickHongKong(page);
        until(() -> text(page, R.id.goods_expressage).equals("MOP50.0"));

        // Now the fee request answers empty: the page must show the failure toast and keep the
        // last fee.
        server.answer("GET", ".*/expressage/.*", "");
        pickHongKong(page);
        until(() -> page.getString(R.string.get_info_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MOP50.0", text(page, R.id.goods_expressage));
    }

    @Test
    public void anEmptyAnswerToAddingToTheCartShowsTheFailureAndKeepsTheSheet() throws Exception {
        ShopServer server = TestServer.get();
        TestServer.logIn();
        GoodsActivity page = goods(6);
        // Answers the add POST with an empty body, which the page must treat as a failure.
        server.answer("POST", ".*/car", "");
        click(page, R.id.nav_bottom_goods_add_car);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.dialog_confirm_goods_confirm_btn).performClick();
        until(() -> page.getString(R.string.goods_add_card_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());

        // Clears the earlier failure toast so the next wait can only be met by the dialog's own
        // toast.
        ShadowToast.reset();
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), AddToCarDialog.class).putExtra("goods_id", "2").putExtra("goods_number", 80).putExtra("goods_price", "35.00");
        AddToCarDialog add = Robolectric.buildActivity(AddToCarDialog.class, goods).setup().get();
        click(add, R.id.dialog_confirm_goods_confirm_btn);
        until(() -> add.getString(R.string.goods_add_card_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    // ---- the screens as a user reaches them, and what the server keeps

    /** Picks Hong Kong, its first city and district, in the goods page's region picker once the regions are read. */
    static void pickHongKong(GoodsActivity page) {
        // Remembers the latest dialog so the loop below can tell when a new one, the picker, has
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // Clicks the region button on each round until a new dialog shows; click returns whether a
        // listener ran, so a button not yet wired is simply tried again.
        until(() -> click(page, R.id.goods_to) && ShadowDialog.getLatestDialog() != before);
        // The picker is the dialog content's first child: the first wheel inside its second child
        // is set to index 0, then the third view of its first child is clicked.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
    }

    static GoodsActivity goods(int id) {
        // The id goes in as a string, as GoodsActivity reads it; a filled price means the detail
        // has arrived.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("goodsId", "" + id);
        GoodsActivity page = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        until(() -> !text(page, R.id.goods_price).isEmpty());
        return page;
    }

    /** The home screen on its cart tab, the cart loaded and laid out. */
    static HomeActivity cart() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tab_bar_cart);
        // Waits until the cart list exists, the count text is filled and a first store row is
        // bound, so row and goodsRow can be used at once.
        until(() -> home.findViewById(R.id.car_rv) != null && !text(home, R.id.nav_car_count).isEmpty()
                && ((RecyclerView) home.findViewById(R.id.car_rv)).findViewHolderForAdapterPosition(0) != null);
        return home;
    }

    static View row(Activity home, int store) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so callers wait
        // for binding first; the tall screen qualifier lets every store be laid out.
        return ((RecyclerView) home.findViewById(R.id.car_rv)).findViewHolderForAdapterPosition(store).itemView;
    }

    static View goodsRow(Activity home, int store, int goods) {
        // Goods rows sit in a RecyclerView inside each store row, with positions counted from 0
        // within that store.
        return ((RecyclerView) row(home, store).findViewById(R.id.item_car_rv)).findViewHolderForAdapterPosition(goods).itemView;
    }

    static boolean click(Activity activity, int id) {
        // Returns whether a click listener ran, so until can retry a click on a view not yet
        // ready.
        return activity.findViewById(id).performClick();
    }

    static Intent next(Activity activity) {
        // Takes the next started intent off the shadow's queue, or null when none was started,
        // which an empty pay relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOrder(Intent intent, String param) {
        // The order screen gets its lines as a JSON string in the param extra, compared as exact
        // text.
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(param, intent.getStringExtra("param"));
    }

    /** Runs the main looper and its clock (layout passes, answers from OkHttp's threads) until the condition holds. */
    static void until(BooleanSupplier condition) {
        // At most 750 rounds of 20 ms, about 15 s of real sleep and as much looper time; the real
        // sleep gives network threads time to post before the looper runs what they posted.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more after the last round, so a condition met on the final idle still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** How many of the goods the server's cart holds. */
    static int inCart(int goodsId) {
        // Parses the server's last served cart into the app's Car model and matches the goods id
        // as a string; the first match's quantity is returned.
        for (Store store : new Gson().fromJson(served(ApiUrls.INSTANCE.getCarUrl()), Car.class).getData()) {
            for (OrderGoods line : store.getGoodsList()) if (line.getGoodsId().equals("" + goodsId)) return line.getGoodsNumber();
        }
        // Goods in no store count as 0.
        return 0;
    }
}
