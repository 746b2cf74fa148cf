/*
 * Checks the rules behind the user centre: required fields on the address form, the camera and
 * storage permission chain, editing, defaulting and deleting saved addresses, and redeeming
 * coupons by serial and password. Every test runs logged in as the demo user, with the token
 * turned on in ApiClient, against the reset ShopServer. The screens are opened and driven by
 * shared helpers, and the tests judge them by toasts, dialogs, list rows and what the server
 * serves. Empty or missing bodies are put in place with server.answer to check the failure paths.
 * The last test hands answers to presenters of fragments that were never shown.
 */
package com.garrenor.www;

import static com.garrenor.www.JavaScreens.await;
import static com.garrenor.www.BrowseScreens.text;
import static com.garrenor.www.UserScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrenor.server.ShopServer;
import com.garrenor.www.activity.car.PersonalFragment;
import com.garrenor.www.activity.user.AddressActivity;
import com.garrenor.www.activity.user.AddressListActivity;
import com.garrenor.www.activity.user.VipCenterActivity;
import com.garrenor.www.activity.user.bonus.BonusGetFragment;
import com.garrenor.www.activity.user.bonus.BonusManagerActivity;
import com.garrenor.www.activity.user.bonus.UsedBonusFragment;
import com.garrenor.www.base.BaseFragment;
import com.garrenor.www.helper.ApiClient;
import com.garrenor.www.listener.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the user centre's jobs: address checks, editing and the default address, redeeming coupons. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest {
    /**
     * The reset server for the current test, kept so a test can seed it or override its answers.
     */
    ShopServer server;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server is reset, the demo token is cached, and only then is the
        // token turned on in ApiClient.
        server = TestServer.get();
        TestServer.logIn();
        ApiClient.INSTANCE.enableToken();
    }

    @After
    public void tearDown() {
        // AddressActivity keeps the address being edited in a static field that outlives the
        // activity; clearing it stops a form in a later test from opening with the address this
        // test edited.
        AddressActivity.Companion.setCurrentAddress(null);
    }

    /** Saves the form and tells whether the screen turned it away with its "fill in the required fields" tip. */
    static boolean turnedAway(Activity form) throws InterruptedException {
        // Resetting toasts first means the wait below sees only the toast raised by this save. The
        // form counts as turned away only when that toast is the must_input_tips text and the form
        // has not started finishing.
        ShadowToast.reset();
        click(form, R.id.nav_back_right);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return form.getString(R.string.must_input_tips).equals(ShadowToast.getTextOfLatestToast()) && !form.isFinishing();
    }

    @Test
    public void newAddressWithoutConsigneePhoneOrRegionIsTurnedAway() throws Exception {
        Activity form = open(AddressActivity.class);
        type(form, R.id.address_name, "李四");
        type(form, R.id.address_phone_number, "62345678");
        type(form, R.id.address_detail, "官也街 9 號");
        // Name, phone and detail are filled, but no region has been picked.
        assertTrue(turnedAway(form)); // no region
        // The click is repeated inside the wait because the region picker opens only once its
        // region data is read. Tapping OK then picks the default region, so each later save has
        // just one field blanked: the name, then the phone.
        await(() -> {
            form.findViewById(R.id.address_region).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        tap("OK");
        type(form, R.id.address_name, "");
        assertTrue(turnedAway(form));
        type(form, R.id.address_name, "李四");
        type(form, R.id.address_phone_number, "");
        assertTrue(turnedAway(form));
    }

    @Test
    public void cameraGrantAsksForStorageNextAndACancelledRequestIsADenial() throws Exception {
        Activity form = open(AddressActivity.class); // no permission granted yet
        click(form, R.id.address_id_card_front_upload);
        tap(form.getString(R.string.take_photo));
        // The take-photo choice first asks for the camera alone.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported back to the form, which must then ask for external storage. The
        // loop drains every started activity and checks that none is an image capture.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        for (ShadowActivity.IntentForResult started; (started = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction()); // no camera before the photo can be saved
        }

        Activity vip = open(VipCenterActivity.class);
        click(vip, R.id.vip_center_shopping_list_layout);
        tap(vip.getString(R.string.take_photo));
        // Empty permission and result arrays are what a cancelled request delivers; the VIP centre
        // must treat them as a denial and toast.
        vip.onRequestPermissionsResult(shadowOf(vip).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects NumberPicker values depth-first in view order under the given view. On the region
     * picker of the first saved address this gives [1, 0, 0], one value per wheel.
     */
    static List<Integer> wheels(View view) {
        List<Integer> values = new ArrayList<>();
        if (view instanceof NumberPicker) values.add(((NumberPicker) view).getValue());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) values.addAll(wheels(((ViewGroup) view).getChildAt(i)));
        return values;
    }

    /**
     * The root is laid out before the lookup because findViewHolderForAdapterPosition returns null
     * for rows not yet laid out; the position is an adapter position.
     */
    static View row(RecyclerView list, int position, int id) {
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void savedAddressEditedFromItsRegionMadeDefaultAndDeletedAfterConfirm() throws Exception {
        ActivityController<AddressListActivity> screen = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.address_list_rv);
        // The seeded user has two saved addresses, so the list waits for both.
        await(() -> rows.getAdapter().getItemCount() == 2);

        row(rows, 0, R.id.item_address_edit_btn).performClick(); // 澳門 澳門半島 花地瑪堂區
        Activity edit = follow(list, AddressActivity.class);
        assertEquals("陈大文", text(edit, R.id.address_name));
        await(() -> {
            edit.findViewById(R.id.address_region).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // The picker opens on the saved region's wheel values, 1, 0, 0, rather than at the top of
        // each wheel.
        assertEquals(Arrays.asList(1, 0, 0), wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tap("OK");
        type(edit, R.id.address_detail, "新馬路 2 號");
        click(edit, R.id.nav_back_right);
        awaitToast(edit, R.string.save_success);
        // Stopping and restarting the list makes it reload on resume. The row then joins region
        // and detail with no space between them.
        screen.pause().stop().restart().start().resume();
        await(() -> "澳門澳門半島花地瑪堂區新馬路 2 號".equals(((TextView) row(rows, 0, R.id.item_address_address)).getText().toString()));

        // Making the second row default leaves the first row's radio button unchecked right away,
        // before any reload.
        row(rows, 1, R.id.item_address_default_btn).performClick();
        awaitToast(list, R.string.default_succeed);
        assertFalse(((RadioButton) row(rows, 0, R.id.item_address_default_btn)).isChecked());
        screen.pause().stop().restart().start().resume();
        // After the reload the new default is in the first row; the server's own address answer
        // lists 陈小明 ahead of 陈大文 as well.
        await(() -> "陈小明".equals(((TextView) row(rows, 0, R.id.item_address_name)).getText().toString())); // the default comes first
        String served = BrowseScreens.served(ApiUrls.INSTANCE.getAddressesUrl()); // binding the reloaded rows sent no default
        assertTrue(served, served.indexOf("陈小明") < served.indexOf("陈大文"));

        // The first delete is cancelled and the row stays; only the confirmed second delete
        // removes it. The count is 1 at once and is still 1 after the screen reloads.
        row(rows, 1, R.id.item_address_delete_btn).performClick();
        tap(list.getString(R.string.tips_cancel));
        row(rows, 1, R.id.item_address_delete_btn).performClick();
        tap(list.getString(R.string.tips_ok));
        awaitToast(list, R.string.delete_succeed);
        assertEquals(1, rows.getAdapter().getItemCount());
        screen.pause().stop().restart().start().resume();
        await(() -> rows.getAdapter().getItemCount() == 1 && "陈小明".equals(((TextView) row(rows, 0, R.id.item_address_name)).getText().toString()));
    }

    @Test
    public void addressRowsAnsweredWithAnEmptyBodyShowTheFailure() throws Exception {
        // Empty bodies for both delete and set-default: each action must toast its failure text,
        // and both rows stay.
        server.answer("DELETE", path(ApiUrls.INSTANCE.getAddressUrl()) + "/\\d+", "");
        server.answer("PUT", path(ApiUrls.INSTANCE.getDefaultAddressUrl()), "");
        AddressListActivity list = open(AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.address_list_rv);
        await(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0, R.id.item_address_delete_btn).performClick();
        tap(list.getString(R.string.tips_ok));
        awaitToast(list, R.string.delete_failed);
        row(rows, 1, R.id.item_address_default_btn).performClick();
        awaitToast(list, R.string.default_failed);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /**
     * Opens the add-coupon dialog, fills serial 880001 and the given password, and clicks add. It
     * returns once a toast has shown and the dialog has closed.
     */
    static void redeem(BonusManagerActivity bonus, String password) throws InterruptedException {
        click(bonus, R.id.nav_back_right);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_add_bonus_sn)).setText("880001");
        ((TextView) dialog.findViewById(R.id.dialog_add_bonus_password)).setText(password);
        ShadowToast.reset();
        JavaScreens.click(dialog.findViewById(R.id.dialog_add_bonus_add_btn));
        await(() -> ShadowToast.getTextOfLatestToast() != null && !dialog.isShowing());
    }

    @Test
    public void couponRedeemedBySerialAndPasswordOnlyWhenBothMatch() throws Exception {
        BonusManagerActivity bonus = open(BonusManagerActivity.class);
        ViewPager pager = bonus.findViewById(R.id.order_vp);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // The wrong password "000000" fails and the pager stays on the first tab. The matching
        // "654321" succeeds and moves to tab 1. A fresh screen then counts 1, 2, 0, 0, one more
        // unused coupon than the seeded 1, 1, 0, 0.
        redeem(bonus, "000000");
        assertEquals(bonus.getString(R.string.goods_add_card_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        redeem(bonus, "654321");
        assertEquals(bonus.getString(R.string.goods_add_card_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(UserCentreTest.counted(bonus, 1, 2, 0, 0), UserCentreTest.titles(open(BonusManagerActivity.class)));
    }

    @Test
    public void couponScreenWithoutItsCountsStopsSpinningAndAnEmptyRedeemAnswerFails() throws Exception {
        // The counts request gets no answer. The loading dialog is taken before the wait so the
        // test can check that it is dismissed after the network-error toast.
        server.answer("GET", path(ApiUrls.INSTANCE.getBonusCountsUrl()), null); // the network is down
        server.answer("POST", path(ApiUrls.INSTANCE.getBonusPasswordUrl()), "");
        BonusManagerActivity bonus = open(BonusManagerActivity.class);
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        awaitToast(bonus, R.string.network_error);
        assertFalse(spinner.isShowing());
        redeem(bonus, "654321");
        assertEquals(bonus.getString(R.string.goods_add_card_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersComingAfterTheirFragmentLeftAreDropped() {
        // These fragments are made but never attached. Each one's presenter gets a success with an
        // empty array and a failure, and neither may throw.
        for (BaseFragment left : new BaseFragment[]{new PersonalFragment(), new BonusGetFragment(), new UsedBonusFragment()}) {
            ResponseCallback late = left.createPresenter();
            late.onSuccess(1, "[]");
            late.onFailure(new IOException("gone"));
        }
    }
}
