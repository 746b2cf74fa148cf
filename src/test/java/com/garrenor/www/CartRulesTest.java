/*
 * Checks the cart tab's rules against the test server's demo cart: totals and taxes of ticked
 * goods, quantity bounds, clearing disabled goods, deleting a store's last goods, a missing sale
 * figure and a failing load. setUp writes a tax into the first four seeded goods and logs in. Each
 * test then opens the home screen on its cart tab through CartTest's shared helpers. It waits with
 * until, which runs the looper and lets the server's answers arrive, before asserting.
 */
package com.garrenor.www;

import static com.garrenor.www.BrowseScreens.served;
import static com.garrenor.www.BrowseScreens.text;
import static com.garrenor.www.CartTest.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.helper.ApiClient;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart's rules, on the demo user's cart with tax on its goods (store 1: goods 1 x2, goods 3 x11; store 2: goods 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartRulesTest {

    /**
     * The shared test server, whose seed setUp edits before logging in.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        JsonArray goods = server.seed().getAsJsonArray("goods");
        double[] tax = {6.8, 0, 15.8, 62};
        // Writes 6.8, 0, 15.8 and 62 in turn into the hk object of the first four seeded goods.
        // Gson hands back the live objects, so the seed itself changes. Goods 1 gets 6.8, goods 3
        // gets 15.8 from index 2, and goods 4 gets 62, which is what the totals below assume.
        for (int i = 0; i < tax.length; i++) goods.get(i).getAsJsonObject().getAsJsonObject("hk").addProperty("tax", tax[i]);
        TestServer.logIn();
    }

    @After
    public void tearDown() {
        HomeActivity.Companion.setCurrentTab(0); // the cart tab is not where the next test's app starts
    }

    @Test
    public void totalsWithTaxCoverTheTickedUsableGoodsOfGoodsStoresOrAll() {
        HomeActivity home = cart();
        assertEquals("(14)", text(home, R.id.nav_car_count)); // goods 7, off sale, is kept apart
        ((CheckBox) goodsRow(home, 0, 0).findViewById(R.id.view_car_checkbox)).performClick();
        assertEquals("MOP149.6", text(home, R.id.car_total_price)); // (68 + 6.8 tax) x 2
        assertEquals("结算(1)", text(home, R.id.car_pay_btn));
        // The row's tax is the unit tax times the quantity, 6.8 x 2, not the unit figure.
        assertEquals("MOP13.6", ((TextView) goodsRow(home, 0, 0).findViewById(R.id.view_car_goods_tax)).getText().toString());

        ((CheckBox) row(home, 1).findViewById(R.id.item_car_checkbox)).performClick();
        // A store tick shows in the footer only after the looper has run, so this waits on the pay
        // button's count instead of asserting at once.
        until(() -> text(home, R.id.car_pay_btn).equals("结算(2)"));
        assertEquals("MOP831.6", text(home, R.id.car_total_price)); // + 620 + 62
        // Store 1's goods 3 is still unticked, so the all box stays clear.
        assertFalse(((CheckBox) home.findViewById(R.id.car_all_checkbox)).isChecked());

        // Ticking all adds only goods 3, the one usable line not yet ticked; the button's count is
        // 3 because it counts lines, not units.
        click(home, R.id.car_all_checkbox);
        assertEquals("MOP2743.4", text(home, R.id.car_total_price)); // + (158 + 15.8) x 11; not goods 7
        assertEquals("结算(3)", text(home, R.id.car_pay_btn));

        // A second click on the all box unticks every line.
        click(home, R.id.car_all_checkbox);
        assertEquals("结算(0)", text(home, R.id.car_pay_btn));
        click(home, R.id.car_pay_btn);
        assertNull(next(home)); // nothing ticked: no order screen
    }

    @Test
    public void quantityStaysWithinOneAndTheStockAndDisabledGoodsAreCleared() {
        HomeActivity home = cart();
        View goods3 = goodsRow(home, 0, 1); // 11 in the cart, stock 12
        // Steps happen in edit mode; three increments from 11 must stop at the stock of 12.
        click(home, R.id.nav_car_edit);
        for (int i = 0; i < 3; i++) goods3.findViewById(R.id.view_incre_tv).performClick();
        assertEquals("12", ((TextView) goods3.findViewById(R.id.view_count_tv)).getText().toString());
        // Waits for the server to hold 12 and for the store list to have a bound first row again,
        // since the step rebinds the rows.
        until(() -> inCart(3) == 12 && ((RecyclerView) home.findViewById(R.id.car_rv)).findViewHolderForAdapterPosition(0) != null);
        goods3 = goodsRow(home, 0, 1); // bound again in edit mode
        // Thirteen decrements from 12 would pass zero; the count must stop at 1.
        for (int i = 0; i < 13; i++) goods3.findViewById(R.id.view_decre_tv).performClick();
        assertEquals("1", ((TextView) goods3.findViewById(R.id.view_count_tv)).getText().toString());
        until(() -> inCart(3) == 1);
        click(home, R.id.nav_car_edit);

        // Clearing disabled goods asks for confirmation first; the wait reads the server's cart
        // until its disabled list is empty.
        home.findViewById(R.id.footer_clear_diable).performClick();
        ((com.vondear.rxtools.view.dialog.RxDialogSureCancel) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getSureView().performClick();
        until(() -> served(ApiUrls.INSTANCE.getCarUrl()).contains("\"disable_goods_list\":[]"));
    }

    @Test
    public void deletingTheFirstStoresLastGoodsLeavesTheNextStoreTickable() throws Exception {
        // Deletes goods 3 from the server's cart before the screen loads, so deleting goods 1
        // below empties store 1.
        OrdersTest.call(c -> ApiClient.INSTANCE.enableToken().delete(ApiUrls.INSTANCE.getCarUrl() + "/3", null, null, c)); // store 1 keeps goods 1
        HomeActivity home = cart();
        click(home, R.id.nav_car_edit);
        // Edit mode rebinds the rows, so this waits for a first row before reaching into it.
        until(() -> ((RecyclerView) home.findViewById(R.id.car_rv)).findViewHolderForAdapterPosition(0) != null);
        goodsRow(home, 0, 0).findViewById(R.id.view_car_delete_layout).performClick();
        ((com.vondear.rxtools.view.dialog.RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        RecyclerView stores = (RecyclerView) home.findViewById(R.id.car_rv);
        // Waits for the success toast and for the list to finish pending updates and layout, so
        // row 0 below is the shifted store 2 and not a stale holder.
        until(() -> home.getString(R.string.delete_succeed).equals(ShadowToast.getTextOfLatestToast())
                && !stores.hasPendingAdapterUpdates() && !stores.isLayoutRequested());

        ((CheckBox) row(home, 0).findViewById(R.id.item_car_checkbox)).performClick(); // store 2, now the first row
        until(() -> text(home, R.id.car_delete_goods_btn).endsWith("(1)"));
        // The store tick must reach the model: the first goods of the app's cart, now store 2's,
        // is checked.
        assertTrue(App.Companion.getCar().getData().get(0).getGoodsList().get(0).isCheck());
    }

    @Test
    public void aStoreWithoutASaleShowsNoneOfTheRowBefore() throws Exception {
        HomeActivity home = cart();
        // Store 1's served total_sale is "0.00", and the row still shows it with its minus sign.
        assertEquals("-MOP0.00", ((TextView) row(home, 0).findViewById(R.id.item_car_total_sale)).getText().toString());
        // Makes cart GETs answer with the last served cart minus its total_sale field, so the next
        // load lacks the figure.
        server.answer("GET", ".*/car", served(ApiUrls.INSTANCE.getCarUrl()).replace("\"total_sale\":\"0.00\",", ""));
        click(home, R.id.tab_bar_home); // leaving the tab loads the cart again
        click(home, R.id.tab_bar_cart);
        RecyclerView stores = (RecyclerView) home.findViewById(R.id.car_rv);
        // Waits for a bound first row whose sale text is empty, not merely for the old text to
        // change.
        until(() -> stores.findViewHolderForAdapterPosition(0) != null
                && ((TextView) row(home, 0).findViewById(R.id.item_car_total_sale)).getText().toString().isEmpty());
    }

    @Test
    public void aCartTheServerFailsOnShowsTheFailureToast() throws Exception {
        // Points the first seeded goods at store 99, then logs in again before the home screen
        // loads the cart.
        TestServer.get().seed().getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("store_id", 99); // no such store
        TestServer.logIn();
        // A plain home screen instead of cart(), since cart() waits for a loaded cart row that
        // this failing load is not expected to give.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tab_bar_cart);
        until(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
