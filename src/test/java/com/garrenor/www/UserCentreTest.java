/*
 * Runs the user centre screens under Robolectric against the ShopServer, logged in as the demo
 * user: the personal tab and its links, the profile editor, adding an address, settings, the VIP
 * application, followed goods and stores with the viewing history, and the coupon tabs. setUp
 * resets the server, caches the token, turns it on in ApiClient, grants camera, storage and
 * contacts permissions, and points external storage at the folder two levels above the app's image
 * folder, so photos the tests take land where the app looks for them. Static helpers are shared
 * with other tests: personal opens the loaded personal tab, badges and titles read views, pull and
 * scrollDown stand in for finger gestures, and counted builds expected coupon titles. tearDown
 * puts back the static state the screens keep between activities.
 */
package com.garrenor.www;

import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.BrowseScreens.text;
import static com.garrenor.www.UserScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.AboutActivity;
import com.garrenor.www.activity.EditorActivity;
import com.garrenor.www.activity.FeedbackActivity;
import com.garrenor.www.activity.PhotoViewDialog;
import com.garrenor.www.activity.ServiceActivity;
import com.garrenor.www.activity.goods.GoodsActivity;
import com.garrenor.www.activity.login.RegisterStepPhoneActivity;
import com.garrenor.www.activity.order.ConfirmOrderActivity;
import com.garrenor.www.activity.order.OrderManagerActivity;
import com.garrenor.www.activity.store.StoreManagerActivity;
import com.garrenor.www.activity.user.AddressActivity;
import com.garrenor.www.activity.user.AddressListActivity;
import com.garrenor.www.activity.user.SettingsActivity;
import com.garrenor.www.activity.user.UserinfoActivity;
import com.garrenor.www.activity.user.VipAgreementActivity;
import com.garrenor.www.activity.user.VipCenterActivity;
import com.garrenor.www.activity.user.attention.GoodsAttentionActivity;
import com.garrenor.www.activity.user.attention.StoreAttentionActivity;
import com.garrenor.www.activity.user.attention.ViewGoodsHistoryActivity;
import com.garrenor.www.activity.user.bonus.BonusManagerActivity;
import com.garrenor.www.helper.ApiClient;
import com.garrenor.www.helper.AppStorage;
import com.garrenor.www.widget.HeadZoomScrollView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-27: the user centre, run from its screens against the stand-in server, logged in as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * The server reset for this test; tests seed it, call it, override its answers or read what it
     * stored.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.logIn();
        ApiClient.INSTANCE.enableToken(); // as the personal tab does before any of these screens opens
        // The permissions are granted up front, so the photo and contact flows go straight to
        // their pickers without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // The app fixes its image folder once per process; the device's storage stays where it was.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppStorage.INSTANCE.getImageDir()).getParentFile().getParentFile().toPath());
    }

    @After
    public void tearDown() {
        // These companion fields outlive the activities and would otherwise carry into the next
        // test. The module switch test, for one, leaves MODULE_TYPE set to "zh".
        HomeActivity.Companion.setCurrentTab(0);
        HomeActivity.Companion.setSavedTab(0);
        App.Companion.setUser(null);
        App.Companion.getACache().remove("MODULE_TYPE");
        AddressActivity.Companion.setCurrentAddress(null);
    }

    /** The personal tab of the home screen once the profile and the counts have come. */
    static HomeActivity personal() throws InterruptedException {
        // The tab counts as loaded when the nickname has come and four badges are showing. The
        // started-activity queue is then drained, so later checks see only the starts a test
        // triggers.
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.tab_bar_personal);
        await(() -> "演示用户".equals(text(home, R.id.personal_nick_name)) && badges(home.getWindow().getDecorView()).size() == 4);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /**
     * Collects QBadgeView texts depth-first in view order. The order matters to the checks, for
     * example ["1", "1", "1", "1"] for to pay, to send, to receive and coupons to use.
     */
    static List<String> badges(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof q.rorbin.badgeview.QBadgeView) found.add(((q.rorbin.badgeview.QBadgeView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(badges(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** Pulls the personal pane down far enough to refresh it, and lets go. */
    static void pull(HeadZoomScrollView pane) {
        // Three events of one gesture: a move at y 0 sets the start, a move to y 800 drags the
        // pane, and the up at 800 lets go.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            pane.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 0, touch[1], 0));
        }
    }

    @Test
    public void personalTabShowsProfileAndCountsRefreshesAndOpensItsLinks() throws Exception {
        HomeActivity home = personal();
        assertEquals("普通会员", text(home, R.id.personal_user_grade));
        assertEquals("编码M0000001", text(home, R.id.personal_user_code));
        assertEquals("VIP卡号6200000001", text(home, R.id.personal_vip_number));
        assertEquals("120", text(home, R.id.personal_point_tv));
        // to pay, to send, to receive (the demo's orders), coupons to use
        assertEquals(Arrays.asList("1", "1", "1", "1"), badges(home.getWindow().getDecorView()));

        // A coupon is redeemed straight through the API, so the next refresh must raise the
        // coupons-to-use badge from 1 to 2. The list stays four long, so the old badge is replaced
        // rather than a new one added.
        call("POST", ApiUrls.INSTANCE.getBonusPasswordUrl(), java.util.Map.of("bonus_sn", "880001", "password", "654321"));
        pull(home.findViewById(R.id.personal_sv));
        await(() -> badges(home.getWindow().getDecorView()).contains("2"));
        assertEquals(Arrays.asList("1", "1", "1", "2"), badges(home.getWindow().getDecorView())); // updated, not stacked

        // Each pair is a view id and the activity its click must start. The tab and page
        // selections checked after the loop are left by the to-receive and coupon clicks.
        Object[][] links = {{R.id.personal_to_receive_orders, OrderManagerActivity.class}, {R.id.personal_get_bonus_layout, BonusManagerActivity.class},
                {R.id.personal_settings, SettingsActivity.class}, {R.id.personal_avatar, UserinfoActivity.class}, {R.id.personal_address, AddressListActivity.class},
                {R.id.personal_service_layout, ServiceActivity.class}, {R.id.personal_vip_center_layout, VipCenterActivity.class},
                {R.id.personal_like_goods_layout, GoodsAttentionActivity.class}, {R.id.personal_like_store_layout, StoreAttentionActivity.class},
                {R.id.personal_like_history_layout, ViewGoodsHistoryActivity.class}};
        for (Object[] link : links) {
            click(home, (int) link[0]);
            assertEquals(((Class<?>) link[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(3, OrderManagerActivity.Companion.getSelectedTab());
        assertEquals(0, BonusManagerActivity.Companion.getSelectedPage());
    }

    @Test
    public void personalTabRefreshThatFailsStopsItsIndicator() throws Exception {
        HomeActivity home = personal();
        // The profile request now gets no answer, so the pull fails. The pane's refreshing flag
        // has to drop after the network-error toast.
        server.answer("GET", path(ApiUrls.INSTANCE.getUserUrl()), null); // the network is down
        HeadZoomScrollView pane = home.findViewById(R.id.personal_sv);
        pull(pane);
        awaitToast(home, R.string.network_error);
        assertFalse(pane.getRefreshing());
    }

    @Test
    public void profileChangesNicknameGenderBirthdayAndAvatar() throws Exception {
        HomeActivity home = personal();
        click(home, R.id.personal_avatar);
        Activity info = follow(home, UserinfoActivity.class);

        click(info, R.id.userinfo_nickname_layout);
        Activity editor = follow(info, EditorActivity.class);
        type(editor, R.id.editor_edit_view, "小文");
        click(editor, R.id.nav_back_right);
        await(editor::isFinishing);
        // Robolectric does not pass a result from one activity to another, so the editor's result
        // code and intent are handed to the profile screen by hand.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("小文", text(info, R.id.userinfo_nickname));

        click(info, R.id.userinfo_gender_layout);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.userinfo_gender_text)));
        tap(info.getString(R.string.userinfo_female));
        await(() -> info.getString(R.string.userinfo_female).equals(text(info, R.id.userinfo_gender)));

        click(info, R.id.userinfo_birthday_layout);
        // OK on the date dialog takes the date it opened on, today, so the birthday field must
        // show today's ISO date.
        tap("OK");
        await(() -> LocalDate.now().toString().equals(text(info, R.id.userinfo_birthday)));

        String avatar = App.Companion.getUser().getAvatar();
        // The server refuses the profile update with status -10000. takePhoto answers once for the
        // camera and once for the crop; the upload fails, and the user keeps the old avatar.
        try (AutoCloseable refused = server.answer("PUT", path(ApiUrls.INSTANCE.getUserUrl()), "{\"status\":-10000}")) {
            click(info, R.id.userinfo_avatar_layout);
            tap(info.getString(R.string.take_photo));
            takePhoto(info);
            takePhoto(info);
            awaitToast(info, R.string.upload_failure);
        }
        assertEquals(avatar, App.Companion.getUser().getAvatar()); // the user is kept as it was

        click(info, R.id.userinfo_avatar_layout);
        tap(info.getString(R.string.take_photo));
        File taken = takePhoto(info);
        // peek leaves the crop request queued for the next takePhoto. Its data path, minus the
        // "/external/" prefix, must name the photo just taken under external storage.
        Intent crop = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(taken, new File(Environment.getExternalStorageDirectory(), crop.getData().getPath().substring("/external/".length())));
        File cropped = takePhoto(info);
        awaitToast(info, R.string.upload_success);
        // The avatar URL is read back from the server, and the bytes must be fewer than the
        // cropped file's, so the upload was compressed.
        byte[] uploaded = new URL(App.Companion.getUser().getAvatar()).openStream().readAllBytes();
        assertTrue(uploaded.length > 0 && uploaded.length < cropped.length()); // compressed, then saved on the server

        click(info, R.id.userinfo_mobile_layout);
        assertEquals("update_mobile", next(info, RegisterStepPhoneActivity.class).getStringExtra("LOGIN_TYPE"));
        click(info, R.id.userinfo_avatar);
        assertEquals(App.Companion.getUser().getAvatar(), next(info, PhotoViewDialog.class).getStringExtra("url"));
    }

    /** The phone book: one contact, id 7, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean phones = uri.getPath().contains("phones");
            MatrixCursor cursor = new MatrixCursor(new String[]{phones ? "data1" : "_id"});
            cursor.addRow(new Object[]{phones ? "6234-5678" : "7"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addressAddedWithContactRegionAndIdCardThenPickedForAnOrder() throws Exception {
        // Registered under the com.android.contacts authority, so the app's lookups from the
        // contact pick reach this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ActivityController<AddressListActivity> screen = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.address_list_rv);
        await(() -> rows.getAdapter().getItemCount() == 2);
        click(list, R.id.nav_back_right);
        Activity add = follow(list, AddressActivity.class);

        type(add, R.id.address_name, "李四");
        click(add, R.id.address_phone_number_from_contact);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The pick result points at contact 7. The number comes back as "62345678", with the dash
        // dropped.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("62345678", text(add, R.id.address_phone_number));
        await(() -> {
            add.findViewById(R.id.address_region).performClick(); // the picker opens once the region data is read
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        tap("OK");
        // OK without turning the wheels gives a new address the region 澳門離島路環.
        assertEquals("澳門離島路環", text(add, R.id.address_region_text));
        type(add, R.id.address_detail, "官也街 9 號");
        click(add, R.id.address_id_card_front_upload);
        // The ID card front is chosen from the gallery. The status text turns to the upload
        // success string once the server has stored it.
        tap(add.getString(R.string.select_photo));
        pickPhoto(add);
        await(() -> add.getString(R.string.upload_success).equals(text(add, R.id.address_id_card_front_status)));
        click(add, R.id.nav_back_right);
        awaitToast(add, R.string.save_success);
        assertTrue(add.isFinishing());

        // Cycling the list screen makes it reload, so the new address shows as the third row.
        screen.pause().stop().restart().start().resume();
        await(() -> rows.getAdapter().getItemCount() == 3);
        layout(list.getWindow().getDecorView());
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("澳門離島路環官也街 9 號", ((android.widget.TextView) row.findViewById(R.id.item_address_address)).getText().toString());
        // The front ID card image the server stored sits under its /uploads/ path.
        assertTrue(AddressListActivity.Companion.getAddressList().get(2).getIdCardZImg().contains("/uploads/"));
        // Clicking a row returns it to the order screen: the result code is ConfirmOrderActivity's
        // address request code, and address_id is 3, the new address.
        row.performClick();
        assertEquals(ConfirmOrderActivity.Companion.getRequestAddressCode(), shadowOf(list).getResultCode());
        assertEquals(3, shadowOf(list).getResultIntent().getIntExtra("address_id", 0));
    }

    @Test
    public void settingsShowsTheUserAboutFeedbackCacheAndSwitchesModule() throws Exception {
        HomeActivity home = personal();
        click(home, R.id.personal_settings);
        Activity settings = follow(home, SettingsActivity.class);
        assertEquals("演示用户", text(settings, R.id.settings_nickname));
        assertEquals("demo", text(settings, R.id.settings_username));

        click(settings, R.id.settings_about_layout);
        assertEquals("1.0.9", text(follow(settings, AboutActivity.class), R.id.about_version_code_tv));

        click(settings, R.id.settings_feedback_layout);
        Activity feedback = follow(settings, FeedbackActivity.class);
        type(feedback, R.id.feedback_send_edit, "希望多些日本零食");
        click(feedback, R.id.feedback_send_btn);
        // OK confirms sending the feedback. The edit box empties and the success toast shows only
        // after the server has answered.
        tap("OK");
        await(() -> text(feedback, R.id.feedback_send_edit).isEmpty());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.settings_clear_cache_layout);
        // The cleared-cache toast comes after a delay, so the main looper is moved on two seconds
        // first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        awaitToast(settings, R.string.tips_cleared);

        click(settings, R.id.settings_change_lan_layout);
        // The language switch ends the process with System.exit. This manager lets every other
        // permission through and turns the exit into a SecurityException, so the test JVM keeps
        // running; finally removes it again.
        System.setSecurityManager(new SecurityManager() { // the switch restarts the app by ending the process
            @Override public void checkPermission(java.security.Permission permission) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            tap("OK");
            fail("the app did not restart");
        } catch (SecurityException restarted) {
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the switch saves MODULE_TYPE "zh" and queues a start of HomeActivity.
        assertEquals("zh", App.Companion.getACache().getAsString("MODULE_TYPE"));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void vipApplicationNeedsAReceiptPhotoThenIsSent() throws Exception {
        Activity vip = open(VipCenterActivity.class);
        click(vip, R.id.vip_center_agreement);
        WebView page = follow(vip, VipAgreementActivity.class).findViewById(R.id.register_agree_wv);
        // The WebView under Robolectric does not load pages, so the agreement is fetched with the
        // same URL and extra headers and checked for its title.
        HttpURLConnection agreement = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        shadowOf(page).getLastAdditionalHttpHeaders().forEach(agreement::setRequestProperty);
        assertTrue(new String(agreement.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("VIP 会员协议"));

        type(vip, R.id.vip_center_name_edit, "陈大文");
        type(vip, R.id.vip_center_tel_phone_edit, "66123456");
        click(vip, R.id.vip_center_born_month_edit);
        // The wheel value 10 reaches the server as birth_month "11", so the month wheel counts
        // from zero.
        LanguagePickerTest.wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(10); // November
        tap("OK");
        click(vip, R.id.vip_center_born_year_edit);
        tap("1980-1989");
        // With everything filled but no receipt photo, the submit is refused with the
        // vip_center_null toast.
        click(vip, R.id.vip_center_submit_btn);
        awaitToast(vip, R.string.vip_center_null);

        click(vip, R.id.vip_center_shopping_list_layout);
        tap(vip.getString(R.string.select_photo));
        pickPhoto(vip);
        await(() -> vip.getString(R.string.upload_success).equals(text(vip, R.id.vip_center_shopping_list_tips)));
        // An empty answer to the application gives the save-failure toast and leaves the screen
        // open. Once the override is closed, the next submit is stored and finishes the screen.
        try (AutoCloseable empty = server.answer("POST", path(ApiUrls.INSTANCE.getApplyUrl()), "")) {
            click(vip, R.id.vip_center_submit_btn);
            awaitToast(vip, R.string.save_failure);
        }
        assertFalse(vip.isFinishing());
        click(vip, R.id.vip_center_submit_btn);
        awaitToast(vip, R.string.save_success);
        assertTrue(vip.isFinishing());
        assertEquals("11", server.vipApplications().get(0).get("birth_month").getAsString());
    }

    /** Scrolls the list down by a little, as a finger does at its end. */
    static void scrollDown(RecyclerView list) throws Exception {
        // Lays the list out so its last rows are attached, then calls the private
        // dispatchOnScrolled by reflection with dy 10, which runs the scroll listeners as a real
        // scroll would.
        layout(list.getRootView());
        java.lang.reflect.Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 10);
    }

    @Test
    public void followedGoodsAndHistoryPageAndOpenGoodsFollowedStoresOpenTheStore() throws Exception {
        // A page size of 2 with three goods followed and viewed makes each list show 2 rows, then
        // 3 after scrolling. Followed goods list goods 1 first and the history lists goods 3
        // first, the last one viewed.
        server.seed().addProperty("page_size", 2);
        for (int id : new int[]{1, 2, 3}) {
            call("POST", ApiUrls.INSTANCE.getGoodsCollectUrl(), java.util.Map.of("goods_id", id));
            call("GET", ApiUrls.INSTANCE.getGoodsUrl() + "/" + id, null);
        }
        // Store 2 is followed, so the followed-stores list has one row that opens store "2".
        call("POST", ApiUrls.INSTANCE.getStoreCollectUrl(), java.util.Map.of("store_id", 2));

        for (Class<? extends Activity> type : Arrays.asList(GoodsAttentionActivity.class, ViewGoodsHistoryActivity.class)) {
            Activity screen = open(type);
            RecyclerView list = screen.findViewById(type == GoodsAttentionActivity.class ? R.id.goods_attention_rv : R.id.goods_view_rv);
            await(() -> list.getAdapter().getItemCount() == 2);
            scrollDown(list);
            await(() -> list.getAdapter().getItemCount() == 3);
            layout(list.getRootView());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(type == GoodsAttentionActivity.class ? "1" : "3", next(screen, GoodsActivity.class).getStringExtra("goodsId"));
        }
        Activity history = open(ViewGoodsHistoryActivity.class);
        RecyclerView viewed = history.findViewById(R.id.goods_view_rv);
        await(() -> viewed.getAdapter().getItemCount() == 2);
        // Clearing the history asks for confirmation first. After the toast the list must be
        // empty, though it showed its first page of 2 before.
        click(history, R.id.nav_back_right);
        tap(history.getString(R.string.tips_ok));
        awaitToast(history, R.string.clear_success);
        await(() -> viewed.getAdapter().getItemCount() == 0);

        Activity stores = open(StoreAttentionActivity.class);
        RecyclerView followed = stores.findViewById(R.id.store_attention_rv);
        await(() -> followed.getAdapter().getItemCount() == 1);
        layout(followed.getRootView());
        followed.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2", next(stores, StoreManagerActivity.class).getStringExtra("storeId"));
    }

    /**
     * Waits for the pager to have all four pages before reading their titles, so a half-built
     * adapter is never read.
     */
    static List<String> titles(BonusManagerActivity bonus) throws InterruptedException {
        ViewPager pager = bonus.findViewById(R.id.order_vp);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /**
     * Builds the expected tab titles as the tab's name followed by its count in brackets, for
     * example counts 1, 1, 0, 0 give name(1), name(1), name(0), name(0).
     */
    static List<String> counted(Activity a, int... counts) {
        int[] names = {R.string.bonus_title_get, R.string.bonus_title_not_use, R.string.bonus_title_used, R.string.bonus_title_out_date};
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) titles.add(a.getString(names[i]) + "(" + counts[i] + ")");
        return titles;
    }

    @Test
    public void couponTabsCarryTheirCountsAndACouponIsClaimed() throws Exception {
        BonusManagerActivity bonus = open(BonusManagerActivity.class);
        // The seed gives one claimable and one unused coupon. Claiming the claimable one moves it
        // to unused, so a fresh screen counts 0, 2, 0, 0.
        assertEquals(counted(bonus, 1, 1, 0, 0), titles(bonus));
        layout(bonus.getWindow().getDecorView());
        RecyclerView claimable = bonus.findViewById(R.id.bonus_get_rv);
        await(() -> claimable.getAdapter().getItemCount() == 1);
        layout(bonus.getWindow().getDecorView());
        claimable.findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitToast(bonus, R.string.bonus_get_success);
        await(() -> claimable.getAdapter().getItemCount() == 0);
        assertEquals(counted(bonus, 0, 2, 0, 0), titles(open(BonusManagerActivity.class)));
    }
}
