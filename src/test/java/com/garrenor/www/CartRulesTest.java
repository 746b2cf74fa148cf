package com.garrenor.www;

import static com.garrenor.www.CartTest.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cart's rules in the zh module, where goods carry tax (a sandbox of its own, as CartTest says, for the module). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", instrumentedPackages = "com.garrenor.www.zh")
public class CartRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        App.Companion.getACache().put("MODULE_TYPE", "zh");
        TestServer.logIn();
    }

    @Test
    public void totalsWithTaxCoverTheTickedUsableGoodsOfGoodsStoresOrAll() {
        HomeActivity home = cart();
        assertEquals("(4)", text(home, R.id.nav_car_count)); // goods 6 (no stock) and 5 (not sold in zh) are disabled
        ((CheckBox) goodsRow(home, 0, 0).findViewById(R.id.view_car_checkbox)).performClick();
        assertEquals("¥128.74", text(home, R.id.car_total_price)); // (59 + 5.37 tax) x 2
        assertEquals("结算(1)", text(home, R.id.car_pay_btn));
        assertEquals("¥10.74", ((TextView) goodsRow(home, 0, 0).findViewById(R.id.view_car_goods_tax)).getText().toString());

        ((CheckBox) row(home, 1).findViewById(R.id.item_car_checkbox)).performClick();
        until(() -> text(home, R.id.car_pay_btn).equals("结算(2)"));
        assertEquals("¥749.52", text(home, R.id.car_total_price)); // + 569 + 51.78
        assertFalse(((CheckBox) home.findViewById(R.id.car_all_checkbox)).isChecked());

        click(home, R.id.car_all_checkbox);
        assertEquals("¥901.17", text(home, R.id.car_total_price)); // + 139 + 12.65; the disabled goods stay out
        assertEquals("结算(3)", text(home, R.id.car_pay_btn));

        click(home, R.id.car_all_checkbox);
        assertEquals("结算(0)", text(home, R.id.car_pay_btn));
        click(home, R.id.car_pay_btn);
        assertNull(next(home)); // nothing ticked: no order screen
    }

    @Test
    public void quantityStaysWithinOneAndTheStockAndDisabledGoodsAreCleared() {
        HomeActivity home = cart();
        View goods3 = goodsRow(home, 0, 1); // 1 in the cart, stock 3
        click(home, R.id.nav_car_edit);
        for (int i = 0; i < 4; i++) goods3.findViewById(R.id.view_incre_tv).performClick();
        assertEquals("3", ((TextView) goods3.findViewById(R.id.view_count_tv)).getText().toString());
        until(() -> inCart(3) == 3 && ((RecyclerView) home.findViewById(R.id.car_rv)).findViewHolderForAdapterPosition(0) != null);
        goods3 = goodsRow(home, 0, 1); // bound again in edit mode
        for (int i = 0; i < 4; i++) goods3.findViewById(R.id.view_decre_tv).performClick();
        assertEquals("1", ((TextView) goods3.findViewById(R.id.view_count_tv)).getText().toString());
        until(() -> inCart(3) == 1);
        click(home, R.id.nav_car_edit);

        home.findViewById(R.id.footer_clear_diable).performClick();
        ((com.vondear.rxtools.view.dialog.RxDialogSureCancel) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getSureView().performClick();
        until(() -> get(ApiUrls.INSTANCE.getCarUrl()).contains("\"disable_goods_list\":[]"));
    }
}
