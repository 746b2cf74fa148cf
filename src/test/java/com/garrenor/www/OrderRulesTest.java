/*
 * Drives the confirm-order screen, the order list adapter, the pickup-point dialog and the push
 * receiver under Robolectric against the shared test server, checking rules rather than whole
 * journeys. Each test logs in first, then either waits for real server answers through confirm()
 * or hands a canned JSON answer straight to a presenter. Row lookup, text reading, action-sheet
 * taps, blocking API calls and push intents come from OrdersTest's static helpers. One test
 * switches the cached MODULE_TYPE to "zh" and sets it back to "hk" at its end, so the tests share
 * that cache value.
 */
package com.garrenor.www;

import static com.garrenor.www.OrdersTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrenor.www.Receiver.JPushReceiver;
import com.garrenor.www.activity.ServiceActivity;
import com.garrenor.www.activity.order.ConfirmOrderActivity;
import com.garrenor.www.activity.order.LocationDialog;
import com.garrenor.www.activity.order.PaymentDialog;
import com.garrenor.www.adapter.OrderAdapter;
import com.garrenor.www.helper.ApiClient;
import com.garrenor.www.model.Order;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the order screens: totals, the actions each order state allows, push types. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Before
    public void setUp() throws Exception {
        // Assigns the static app field imported from OrdersTest, which confirm() and every
        // resource lookup in these tests read.
        app = org.robolectric.RuntimeEnvironment.getApplication();
        TestServer.get();
        TestServer.logIn();
        ApiClient.INSTANCE.enableToken();
    }

    /** The confirm screen for this many of goods 1, once the server has answered. */
    static ConfirmOrderActivity confirm(int number) throws Exception {
        // The param extra is a JSON array of goods id and count, here a single line for goods 1;
        // confirm(2) sends goods_number 2.
        Intent intent = new Intent(app, ConfirmOrderActivity.class).putExtra("param", "[{\"goods_id\":1,\"goods_number\":" + number + "}]");
        // setup() runs the activity through create, start and resume, which fires the server
        // request.
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The answer's views are set in a second post after the swipe stops: wait for its total, or its failure toast.
        JavaScreens.await(() -> ((android.widget.TextView) a.findViewById(R.id.confirm_order_total_price)).length() > 0
                || app.getString(R.string.get_info_failure).equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    @Test
    public void taxFollowsTheDeliveryAndCouponsReplaceEachOther() throws Exception {
        ConfirmOrderActivity a = confirm(2);
        App.Companion.getACache().put("MODULE_TYPE", "zh"); // the mainland module shows tax
        // Hands the presenter a hand-written answer instead of waiting for the server. Two
        // delivery choices (express with fee 12 and tax 1.2, pickup with 0) and two coupons (10
        // and 20) are what the checks below trace.
        a.createPresenter().onSuccess(1, "{status:10000,has_default_address:true,address:{address_id:'1',consignee:'A'},amounts:130,shipping:true,"
                + "data:[{store_id:1,store_name:'S',goods_list:[],location:[],tax:5.37,total_price:130,remark:'',"
                + "bonuses:[{id:1,name:'A',amount:10},{id:2,name:'B',amount:20}],"
                + "delivery:[{shipping_id:10017,shipping_name:'快递',expressage:12,expressage_tax:1.2},{shipping_id:0,shipping_name:'门店自提',expressage:0,expressage_tax:0}]}]}");
        // Runs the posts the answer queued on the main looper, so the rows are filled before they
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.confirm_order_rv);
        // Row 0 is the address header, so row 1 is the first and only store.
        View store = row(rv, 1);
        // 5.37 goods tax plus 1.2 express tax gives 6.57.
        assertEquals("¥6.57", text(store, R.id.item_confirm_order_tax)); // goods tax + express tax
        store.findViewById(R.id.item_confirm_order_expressage_layout).performClick();
        choose("门店自提");
        // With pickup the express tax drops to 0, leaving the goods tax of 5.37.
        assertEquals("¥5.37", text(store, R.id.item_confirm_order_tax));
        // The 12 express fee also leaves the total: 130 - 12 = 118.0.
        assertEquals("¥118.0", text(a, R.id.confirm_order_total_price));

        store.findViewById(R.id.item_confirm_order_bonus_layout).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_rv);
        row(coupons, 0).performClick();
        // Picking coupon B after coupon A shows a discount of 20.0, not 30.0, so the second choice
        // replaces the first.
        row(coupons, 1).performClick();
        assertEquals("¥20.0", text(a, R.id.confirm_order_total_discount_price));
        row(coupons, 2).performClick(); // no coupon
        // Choosing no coupon hides the whole discount row rather than showing a zero.
        assertEquals(View.GONE, a.findViewById(R.id.confirm_order_discount_layout).getVisibility());
        App.Companion.getACache().put("MODULE_TYPE", "hk");
    }

    @Test
    public void aQuantityOverTheStockShowsTheFailureToast() throws Exception {
        // 999 is more than the server will sell, so the confirm answer fails; the screen shows the
        // toast and stays open.
        ConfirmOrderActivity a = confirm(999);
        JavaScreens.await(() -> app.getString(R.string.get_info_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void withoutAnAddressSubmitStaysOff() throws Exception {
        // Deletes addresses 1 and 2 through the API, each call waiting for its answer, so the
        // confirm screen gets no default address.
        for (int id : new int[]{1, 2}) call(c -> ApiClient.INSTANCE.delete(ApiUrls.INSTANCE.getAddressUrl() + "/" + id, null, null, c));
        ConfirmOrderActivity a = confirm(2);
        assertFalse(a.findViewById(R.id.confirm_submit_btn).isEnabled());
        // The disabled button's label asks the user to pick instead of offering to submit.
        assertEquals(app.getString(R.string.select_expressage), text(a, R.id.confirm_submit_btn));
    }

    @Test
    public void submitStaysOffUntilTheServerAnswers() throws Exception {
        ConfirmOrderActivity a = confirm(1);
        View submit = a.findViewById(R.id.confirm_submit_btn);
        submit.performClick();
        assertFalse(submit.isEnabled()); // a second tap sends no second order
        // Waits until the payment screen has been started for a result; only then is the button
        // enabled again.
        JavaScreens.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertTrue(submit.isEnabled());
    }

    @Test
    public void pickupPointsWithoutReadableLocationsClose() {
        // One intent has no location extra and the other has one that cannot be parsed; the dialog
        // finishes in both cases.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("location", "x")}) {
            assertTrue(Robolectric.buildActivity(LocationDialog.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void aRecycledRowDropsTheOrderTypeOfTheOrderBefore() {
        List<Order> orders = new ArrayList<>();
        for (String bySelf : new String[]{"true", "false"}) {
            // Both orders are in the same state and differ only in is_by_self, so only the
            // order-type label can change between the two binds.
            orders.add(new Gson().fromJson("{order_status:1,pay_status:2,shipping_status:0,is_by_self:" + bySelf + ",order_amount:'1',goods_list:[]}", Order.class));
        }
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OrderAdapter adapter = new OrderAdapter(a, orders, AppConfig.INSTANCE.getOrderTypeAll(), o -> kotlin.Unit.INSTANCE);
        OrderAdapter.OrderViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(a), 0);
        // Binds one holder to both positions in turn, as a recycled row would be.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("(" + app.getString(R.string.order_status_by_self) + ")", text(holder.itemView, R.id.item_order_order_type));
        adapter.onBindViewHolder(holder, 1);
        // The second bind must clear the label to an empty string, or the pickup label from the
        // first order would stay on the row.
        assertEquals("", text(holder.itemView, R.id.item_order_order_type));
    }

    @Test
    public void orderStatesDecideTheActions() {
        // order status, pay status, shipping status, pay after delivery -> the buttons shown
        String[][] cases = {{"0,0,0,false", "cancel pay"}, {"0,0,0,true", "cancel"}, {"1,2,0,false", ""},
                {"1,2,1,false", "express extend confirm"}, {"1,2,2,false", ""}, {"2,0,0,false", ""}};
        List<Order> orders = new ArrayList<>();
        for (String[] c : cases) {
            // Splits a key such as "1,2,1,false" into the four values for the JSON template.
            String[] v = c[0].split(",");
            // The cast to Object[] makes String.format take the four strings as separate
            // arguments, not as one array.
            orders.add(new Gson().fromJson(String.format("{order_status:%s,pay_status:%s,shipping_status:%s,is_payment_after:%s,order_amount:'1',goods_list:[]}",
                    (Object[]) v), Order.class));
        }
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(rv);
        // The click callback returns kotlin.Unit because the adapter takes a Kotlin function.
        rv.setAdapter(new OrderAdapter(a, orders, AppConfig.INSTANCE.getOrderTypeAll(), o -> kotlin.Unit.INSTANCE));
        int[] buttons = {R.id.item_order_btn_cancel, R.id.item_order_btn_go_to_pay, R.id.item_order_btn_search_express,
                R.id.item_order_btn_extend, R.id.item_order_btn_confirm};
        String[] names = {"cancel", "pay", "express", "extend", "confirm"};
        // For each row, the names of the visible buttons are joined in the fixed order of the
        // buttons array, so "cancel pay" means cancel and pay are shown. An empty string means
        // none are shown.
        for (int i = 0; i < cases.length; i++) {
            StringBuilder shown = new StringBuilder();
            for (int b = 0; b < buttons.length; b++) {
                if (row(rv, i).findViewById(buttons[b]).getVisibility() == View.VISIBLE) shown.append(' ').append(names[b]);
            }
            // The case key is the assertion message, so a failure names the order state it came
            // from.
            assertEquals(cases[i][0], cases[i][1], shown.toString().trim());
        }
    }

    @Test
    public void pushTypesOpenTheServiceOrMarkThePaymentDone() {
        // A type 2 push opens the service screen with its data, 2, passed on as the string "2" in
        // storeId.
        new JPushReceiver().onReceive(app, opened("{\"type\":2,\"data\":2}"));
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("2", service.getStringExtra("storeId"));

        // Opens a payment screen for order 1004 so the type 3 push below can mark that same order
        // as paid.
        ActivityController<PaymentDialog> pay = Robolectric.buildActivity(PaymentDialog.class,
                new Intent().putExtra("orderId", "1004").putExtra("totalPrice", "100.00")).setup();
        new JPushReceiver().onReceive(app, opened("{\"type\":3,\"data\":1004}"));
        // The screen reacts on resume: it finishes and shows the payment success toast.
        pay.pause().resume();
        assertTrue(pay.get().isFinishing());
        assertEquals(app.getString(R.string.payment_success), ShadowToast.getTextOfLatestToast());

        new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":1,\"data\":1001}"));
        assertNull(shadowOf(app).getNextStartedActivity()); // only an opened notification leads anywhere
    }

    @Test
    public void aPushWithoutOrWithAnUnreadableExtraLeadsNowhere() {
        // Covers an absent extra, an empty extra, and data that is not a number ("A12"); none of
        // them starts a screen.
        for (String extra : new String[]{null, "", "{\"type\":1,\"data\":\"A12\"}"}) new JPushReceiver().onReceive(app, opened(extra));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
