/*
 * Drives whole order journeys under Robolectric against the shared test server: confirming and
 * submitting an order, paying it or choosing pay after delivery, paging, cancelling, tracking and
 * receiving orders in the list tabs, and opening orders from pushes. Each test logs in first and
 * turns the token on. It then builds real activities and waits on JavaScreens.await until server
 * answers reach the views. Its static helpers lay lists out, read texts, tap dialog items, send
 * blocking API calls and build push intents, and OrderRulesTest imports them. The static app field
 * is shared with that class and is set in each class's setUp.
 */
package com.garrenor.www;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrenor.www.Receiver.JPushReceiver;
import com.garrenor.www.activity.order.ConfirmOrderActivity;
import com.garrenor.www.activity.order.LocationDialog;
import com.garrenor.www.activity.order.OrderDetailActivity;
import com.garrenor.www.activity.order.OrderManagerActivity;
import com.garrenor.www.activity.order.PaymentDialog;
import com.garrenor.www.activity.order.ToAllOrderFragment;
import com.garrenor.www.activity.order.ToPayOrderFragment;
import com.garrenor.www.activity.order.ToReceiveOrderFragment;
import com.garrenor.www.activity.order.ToSendOrderFragment;
import com.garrenor.www.base.BaseFragment;
import com.garrenor.www.helper.ApiClient;
import com.garrenor.www.wxapi.WXPayEntryActivity;
import com.garrenor.server.ShopServer;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vondear.rxtools.view.dialog.RxDialogEditSureCancel;
import com.vondear.rxtools.view.dialog.RxDialogSure;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-17: confirm an order, pay it, follow it in the lists and the detail, push messages. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Set in setUp here and in OrderRulesTest; the static helpers and both classes' tests read it.
     */
    static Application app;
    /**
     * The running test server; tests use it to change seed data and to override answers.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
        TestServer.logIn();
        ApiClient.INSTANCE.enableToken(); // as the screens before these do
    }

    /** Lays the list out (as drawing would) and gives the row's view. */
    static View row(RecyclerView rv, int position) {
        // Measures at an exact 1080 by 20000 px and lays out the list, so any row within that
        // height gets a bound holder. A row outside it has no holder, and itemView then fails with
        // a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list down to its last row, which asks for the next page. */
    static void scrollToEnd(RecyclerView rv) throws Exception {
        // Lays the list out down to its last row first, so the scroll listeners see the last
        // position as visible.
        row(rv, rv.getAdapter().getItemCount() - 1);
        // With no real scrolling, the list's own private listener list is read by reflection, and
        // each listener gets a 10 px downward onScrolled call directly.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (Object l : (List<?>) listeners.get(rv)) ((RecyclerView.OnScrollListener) l).onScrolled(rv, 0, 10);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole window, so ids inside list rows and headers can be found too.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps the item with this label in the dialog shown last (an action sheet). */
    static void choose(String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case. The
        // first match is tapped, and it fails with IndexOutOfBoundsException if nothing matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Taps the confirm button of the latest dialog, which must be an RxDialogSureCancel or the
     * cast fails.
     */
    static void sure() {
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
    }

    static Intent opened(String extra) {
        // Builds the intent JPush sends when a notification is tapped, with the message JSON in
        // its extra.
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra);
    }

    @Test
    public void confirmWithPickupPointCouponAndRemarkThenSubmit() throws Exception {
        Intent intent = new Intent(app, ConfirmOrderActivity.class)
                .putExtra("param", "[{\"goods_id\":1,\"goods_number\":2},{\"goods_id\":4,\"goods_number\":1}]");
        // setup() starts the confirm request; the views fill in once the answer arrives.
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.confirm_order_rv);
        JavaScreens.await(() -> rv.getAdapter().getItemCount() == 4); // header, two stores, footer
        assertEquals("陈大文", text(row(rv, 0), R.id.header_confirm_order_name)); // the default address
        row(rv, 0).performClick();
        Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
        // Hands back the address list's result for the request code the screen uses, choosing
        // address 2.
        shadowOf(a).receiveResult(list, ConfirmOrderActivity.Companion.getRequestAddressCode(), new Intent().putExtra("address_id", 2));
        JavaScreens.await(() -> text(row(rv, 0), R.id.header_confirm_order_name).equals("陈小明"));
        assertEquals("MOP816.0", text(a, R.id.confirm_order_total_price)); // 2 x 68 + 30 express, 620 + 30 express
        View store = row(rv, 1);
        store.findViewById(R.id.item_confirm_order_expressage_layout).performClick();
        // Switching the first store to pickup drops its 30 express fee: 2 x 68 = 136 for the store
        // and 816 - 30 = 786 overall.
        choose("门店自提");
        assertEquals("MOP136.0", text(store, R.id.item_confirm_order_total_price));
        assertEquals("MOP786.0", text(a, R.id.confirm_order_total_price));

        store.findViewById(R.id.item_confirm_order_location_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Runs the pickup-point dialog from the intent the screen started, taps its second point,
        // then feeds its result code and intent back to the confirm screen.
        LocationDialog points = Robolectric.buildActivity(LocationDialog.class, pick).setup().get();
        row(points.findViewById(R.id.dialog_location_rv), 1).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        assertEquals("氹仔自提点", text(store, R.id.item_confirm_order_location));

        store.findViewById(R.id.item_confirm_order_bonus_layout).performClick();
        // The first coupon in the selection dialog takes 10 off.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_rv), 0).performClick();
        assertEquals("MOP10.0", text(a, R.id.confirm_order_total_discount_price));

        store.findViewById(R.id.item_confirm_order_remark).performClick();
        RxDialogEditSureCancel remark = (RxDialogEditSureCancel) ShadowDialog.getLatestDialog();
        remark.getEditText().setText("放门口");
        // Confirming the remark dialog stores "放门口" on the store; the order detail checks it after
        // submit.
        remark.getSureView().performClick();

        a.findViewById(R.id.confirm_submit_btn).performClick();
        JavaScreens.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PaymentDialog.class.getName(), pay.getComponent().getClassName());
        assertEquals("126.0", pay.getStringExtra("totalPrice")); // the first store's order: 136 picked up, less the coupon
        // Opens the new order's detail with the order id the payment screen got, to confirm that
        // the remark and pickup point reached the server.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", pay.getStringExtra("orderId"))).setup().get();
        JavaScreens.await(() -> text(detail, R.id.order_detail_remark_tv).equals("放门口"));
        // For a pickup order, the detail's name field in the header shows the pickup point, not
        // the consignee.
        assertEquals("氹仔自提点", text(detail, R.id.header_confirm_order_name));
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndPayAfterDeliveryOpensIt() throws Exception {
        Intent intent = new Intent(app, PaymentDialog.class).putExtra("orderId", "1004").putExtra("totalPrice", "100.00");
        ActivityController<PaymentDialog> alipay = Robolectric.buildActivity(PaymentDialog.class, intent).setup();
        PaymentDialog d = alipay.get();
        // The totalPrice extra is shown as passed, with the MOP prefix added.
        assertEquals("MOP100.00", text(d, R.id.payment_total_price));
        // The payment choices only show once the server's answer has arrived.
        JavaScreens.await(() -> d.findViewById(R.id.payment_list_layout).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.payment_alipay_layout).performClick();
        d.findViewById(R.id.payment_pay_btn).performClick();
        WebView page = d.findViewById(R.id.payment_wv);
        // Alipay is opened by loading the order's pay page in the dialog's WebView.
        JavaScreens.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/alipay/1004"));
        // Coming back without a paid result still closes the dialog, and the order stays unpaid.
        alipay.pause().resume(); // back from the Alipay app
        assertTrue(d.isFinishing());

        PaymentDialog after = Robolectric.buildActivity(PaymentDialog.class, intent).setup().get();
        after.findViewById(R.id.payment_pay_after_layout).performClick();
        after.findViewById(R.id.payment_pay_btn).performClick();
        // Choosing pay after delivery closes the dialog and opens the order's detail.
        JavaScreens.await(after::isFinishing);
        Intent opened = shadowOf(after).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
        JavaScreens.await(() -> text(detail, R.id.order_detail_payment_tv).equals("货到付款"));
        // The status line joins three parts, each followed by a space; the third part is empty
        // here, so the text ends in a space.
        assertEquals(app.getString(R.string.order_status_unconfirmed) + " " + app.getString(R.string.order_status_no_paying) + " ",
                text(detail, R.id.order_detail_status_tv));
    }

    /** Sends a request through the app's client and waits for the answer. */
    static void call(java.util.function.Consumer<Callback> request) throws InterruptedException {
        // Both callbacks count down, so a failed request ends the wait as a successful one does.
        CountDownLatch done = new CountDownLatch(1);
        request.accept(new Callback() {
            public void onFailure(Call call, java.io.IOException e) { done.countDown(); }
            // The body is closed so the connection is returned to the client's pool.
            public void onResponse(Call call, Response response) { response.close(); done.countDown(); }
        });
        // Waits at most five seconds and ignores both the timeout and the result, so callers go on
        // in any case.
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void ordersByStatePagedCancelledTrackedAndReceived() throws Exception {
        // Eleven new unpaid orders plus the seed's one make 12: a first page of 10 and a second
        // page of 2.
        for (int i = 0; i < 11; i++) { // with the seed's unpaid order, two pages to pay
            call(c -> ApiClient.INSTANCE.put(ApiUrls.INSTANCE.getOrderUrl(), java.util.Collections.singletonMap("param", "{address_id:1,total_price:65,"
                    + "store:[{store_id:1,shipping_id:10017,goods_list:[{goods_id:2,goods_number:1}]}]}"), null, c));
        }
        // The tab must be chosen before the activity is built.
        OrderManagerActivity.Companion.setSelectedTab(1);
        OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        // The tab's fragment view appears after setup, so the list is waited for rather than read
        // at once.
        JavaScreens.await(() -> a.findViewById(R.id.to_pay_order_rv) != null);
        RecyclerView toPay = a.findViewById(R.id.to_pay_order_rv);
        JavaScreens.await(() -> toPay.getAdapter().getItemCount() == 10);
        scrollToEnd(toPay);
        JavaScreens.await(() -> toPay.getAdapter().getItemCount() == 12); // the next page is added in a post after the swipe stops
        // Cancels the first unpaid order through its confirm dialog; once cancelled, its row no
        // longer offers payment.
        row(toPay, 0).findViewById(R.id.item_order_btn_cancel).performClick();
        sure();
        JavaScreens.await(() -> app.getString(R.string.tips_order_cancel_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(toPay, 0).findViewById(R.id.item_order_btn_go_to_pay).getVisibility());

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.order_vp)).setCurrentItem(3);
        JavaScreens.await(() -> a.findViewById(R.id.to_receive_order_rv) != null);
        RecyclerView rv = a.findViewById(R.id.to_receive_order_rv);
        JavaScreens.await(() -> rv.getAdapter().getItemCount() == 1);
        View order = row(rv, 0);
        // The seed's one shipped order has an order number ending in 001001.
        assertTrue(text(order, R.id.item_order_no).endsWith("001001"));
        order.findViewById(R.id.item_order_btn_search_express).performClick();
        RxDialogSure trace = (RxDialogSure) ShadowDialog.getLatestDialog();
        // The tracking text comes in after the dialog opens, so the wait is for its content.
        JavaScreens.await(() -> trace.getContentView().getText().toString().contains("快件已到达 澳門營業點"));
        order.findViewById(R.id.item_order_btn_confirm).performClick();
        sure();
        JavaScreens.await(() -> app.getString(R.string.tips_order_confirm_success).equals(ShadowToast.getTextOfLatestToast()));
        // After receipt is confirmed, the row no longer offers the confirm button.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.item_order_btn_confirm).getVisibility());
    }

    @Test
    public void aNextPageLostToTheNetworkIsAskedForAgain() throws Exception {
        // With a page size of 2, the first load shows 2 orders and the next page brings the count
        // to 4.
        server.seed().addProperty("page_size", 2); // the four seed orders on two pages
        OrderManagerActivity.Companion.setSelectedTab(0);
        OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        JavaScreens.await(() -> a.findViewById(R.id.to_all_order_rv) != null);
        RecyclerView all = a.findViewById(R.id.to_all_order_rv);
        JavaScreens.await(() -> all.getAdapter().getItemCount() == 2);
        // While the override is open, requests matching the pattern get the dropped-connection
        // answer. Closing it at the end of the try block brings back normal answers.
        try (AutoCloseable down = server.answer("GET", ".*/orders/0/2", null)) { // the connection drops
            scrollToEnd(all);
            JavaScreens.await(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        }
        // The second scroll must ask for the same page again; if the lost page were marked as
        // loaded, the count would stay at 2.
        scrollToEnd(all);
        JavaScreens.await(() -> all.getAdapter().getItemCount() == 4);
    }

    @Test
    public void listAnswersAfterTheScreenIsLeftAreDropped() {
        // Fragments off their activity, as when the user has left the screen before the answer came.
        for (BaseFragment f : new BaseFragment[]{new ToAllOrderFragment(), new ToPayOrderFragment(), new ToSendOrderFragment(), new ToReceiveOrderFragment()}) {
            // Each fragment here has no activity. The test passes only if success and failure
            // answers to their presenters throw nothing.
            f.createPresenter().onSuccess(1, "{data:[],hasNextPage:false}");
            f.createPresenter().onFailure(null);
        }
    }

    @Test
    public void anEmptyPayAnswerIsAFailedRequest() throws Exception {
        // Makes both payment requests, cash and Alipay, answer with an empty body.
        server.answer("POST", ".*/payment/(cash|alipay)", "");
        PaymentDialog d = Robolectric.buildActivity(PaymentDialog.class,
                new Intent().putExtra("orderId", "1004").putExtra("totalPrice", "100.00")).setup().get();
        for (int way : new int[]{R.id.payment_pay_after_layout, R.id.payment_alipay_layout}) {
            // Clears the toasts so that the second wait cannot pass on the first way's toast.
            ShadowToast.reset();
            d.findViewById(way).performClick();
            d.findViewById(R.id.payment_pay_btn).performClick();
            JavaScreens.await(() -> app.getString(R.string.payment_alipay_tips1).equals(ShadowToast.getTextOfLatestToast()));
        }
        // A failed pay request leaves the dialog open for another try.
        assertFalse(d.isFinishing());
    }

    @Test
    public void pushOpensTheOrderAndWeChatPayResultLeavesItUnpaid() throws Exception {
        // A type 1 push carries an order id in its data and opens that order's detail.
        new JPushReceiver().onReceive(app, opened("{\"type\":1,\"data\":1001}"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        JavaScreens.await(() -> text(detail, R.id.order_sn_tv).endsWith("001001"));
        assertEquals(app.getString(R.string.order_status_confirm) + " " + app.getString(R.string.order_status_payed) + " "
                + app.getString(R.string.order_status_shipped), text(detail, R.id.order_detail_status_tv));
        // The order's QR code image has been drawn.
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.order_qrcode_iv)).getDrawable());
        detail.findViewById(R.id.order_detail_btn_extend).performClick();
        sure();
        JavaScreens.await(() -> app.getString(R.string.tips_order_extend_success).equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<PaymentDialog> pay = Robolectric.buildActivity(PaymentDialog.class,
                new Intent().putExtra("orderId", "1004").putExtra("totalPrice", "100.00")).setup();
        // Throws NameNotFoundException unless the manifest declares an activity under exactly this
        // name.
        app.getPackageManager().getActivityInfo(new ComponentName(app, "com.garrenor.www.wxapi.WXPayEntryActivity"), 0);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp(); // WeChat's answer, handed over by its SDK (the WeChat app isn't here to sign it)
        resp.errCode = 0;
        // errCode 0 is WeChat's success code; the entry activity closes after passing it on.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        pay.pause().resume();
        // The payment screen for order 1004 stays open after resume, so that order is not treated
        // as paid.
        assertFalse(pay.get().isFinishing());
    }
}
