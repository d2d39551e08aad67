/*
 * Exercises the home dashboard against a stub portal server under Robolectric. Each test logs in
 * as a retailer or distributor, then clicks tiles, the news ticker or menu items, idles the main
 * looper, and checks the started activity, dialog or stored value. Server replies are steered by
 * changing server.state() fields such as news, transactions, version and states between actions,
 * so the order of each change and the next click matters. Static ResponseString values carry
 * balance and location between the app and the asserts, which is why some tests clear them first.
 * The snackbar helper walks the view tree to read the message shown by tiles that start no screen.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.ixdador.dashboard.*;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.CustomDialogLastRecharge;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.OSerDynamicOpt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** HomePage, its tiles (GridviewAdapter), ticker, menu, permissions, update check, states. */
public class HomeTest extends PortalTest {
    @Test
    public void retailerTilesOpenTheirScreens() {
        HomePage home = login(RT, RT_PW);
        // Each row pairs a tile label resource with the activity its click should start; a null
        // class means the tile starts nothing and shows a "Coming Soon" snackbar instead.
        Object[][] routes = {{R.string.lbl_prepaid, Prepaid.class}, {R.string.lbl_dth, DTH.class},
                {R.string.lbl_postpaid, Postpaid.class}, {R.string.m_payout, DMRCMNHome.class},
                {R.string.i4t_payout, DMRCMNHome.class}, {R.string.scanandpay, ScanQRBarcodeActivity.class},
                {R.string.i4t_upi, DMRUPIActivity.class}, {R.string.dth_activation, DTHActivation_connection.class},
                {R.string.offlineservices, OSerDynamicOpt.class}, {R.string.txt_complaint, ComplaintRegister.class},
                {R.string.txt_complaint_status, ComplaintStatus.class}, {R.string.trnstatus, TransactionStatus.class},
                {R.string.topuprequest, TopupRequest.class}, {R.string.aepsetlemnt, AEPSSettlement.class},
                {R.string.setting, settingList.class}, {R.string.txt_reports, ReportList.class},
                {R.string.kyc_upload, New_KYCUpload.class}, {R.string.addmoney, null}, {R.string.bus_private, null},
                {R.string.bus_st, null}, {R.string.hotelbooking, null}, {R.string.flightbooking, null},
                {R.string.irctc_booking, null}, {R.string.movie_booking, null}, {R.string.ecommerce, null},
                {R.string.onlinetopup, null}};
        for (Object[] r : routes) {
            tile(home, (int) r[0]).performClick();
            // Idling lets the posted click handling run before the intent is read, and
            // getNextStartedActivity consumes that intent, so each loop pass sees only its own
            // tile's launch.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(home).getNextStartedActivity();
            if (r[1] == null) {
                assertNull(started);
                assertEquals("Coming Soon", snackbar(home.getWindow().getDecorView()));
                // Advancing the clock five seconds lets the snackbar's display time pass, so the
                // null check that follows proves it was dismissed and the next tile with no screen
                // starts from a clear window.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertNull(snackbar(home.getWindow().getDecorView()));
            } else {
                // The tile's label is the assert message, so a failure names the tile rather than
                // just two class names.
                assertEquals(home.getString((int) r[0]), ((Class<?>) r[1]).getName(), started.getComponent().getClassName());
            }
        }
        // The payout tile is clicked again outside the loop because the loop checks only the
        // target class; here the extras it carries are checked.
        tile(home, R.string.i4t_payout).performClick();
        Intent payout = shadowOf(home).getNextStartedActivity();
        assertEquals("5", payout.getStringExtra("SPTP"));
        assertTrue(payout.getBooleanExtra("isPO", false));

        tile(home, R.string.whatsapp).performClick();
        assertEquals("https://wa.me/919876512345", shadowOf(home).getNextStartedActivity().getData().toString());
        tile(home, R.string.redeem).performClick();
        // Redeem shows a dialog fragment instead of an activity, and executePendingTransactions
        // commits it so findFragmentByTag can find it.
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentByTag("dialog") instanceof CustomDialogRedeemActivity);
    }

    @Test
    public void aRecycledTileShowsItsTitleAndImageAgain() {
        GridView grid = login(RT, RT_PW).findViewById(R.id.gridView1);
        ((HomepageGeSe) grid.getItemAtPosition(0)).setDrawableId(0);
        View row = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, row, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_text).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_image).getVisibility());
    }

    @Test
    public void distributorTilesOpenTheirScreens() {
        HomePage home = login(DT, DT_PW);
        Object[][] routes = {{R.string.txt_Registration, Registration.class}, {R.string.txt_topup, TopupTransfer.class},
                {R.string.txt_mdebit, memberdebit.class}, {R.string.txt_voucher, VoucherEntry.class},
                {R.string.txt_vouchersummary, VoucherReportsInput.class}};
        for (Object[] r : routes) {
            tile(home, (int) r[0]).performClick();
            assertEquals(((Class<?>) r[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Besides the five routed tiles, the distributor grid holds sixteen tiles in all.
        assertEquals(16, ((GridView) home.findViewById(R.id.gridView1)).getCount());
    }

    @Test
    public void newsTickerShowsAndOpensTheNews() throws Exception {
        HomePage home = login(RT, RT_PW);
        TextView ticker = home.findViewById(R.id.home_foter);
        // The ticker text comes from a server reply, so the test waits until it is non-empty
        // rather than idling once.
        idleUntil(() -> ticker.getText().length() > 0);
        assertEquals("Extra 0.5% discount on all DTH recharges this week..Money transfer service will be down on "
                + "Sunday 2 AM to 4 AM for maintenance..", ticker.getText().toString());

        // With an empty news array, a ticker click shows "No record found" and starts no screen.
        server.state().news = new JSONArray();
        ticker.performClick();
        idleUntilAnswered();
        assertEquals("No record found", lastDialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A one-item news list makes the click start NewsTickerActivity with that single text, and
        // the home screen finishes itself.
        server.state().news = new JSONArray().put(new JSONObject().put("NEWSID", "3").put("NEWS", "Holiday on Monday"));
        ticker.performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ListView list = next(home, NewsTickerActivity.class).findViewById(R.id.news_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Holiday on Monday", list.getAdapter().getItem(0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void balanceBroadcastRefreshesSubtitleAndHeader() {
        HomePage home = login(RT, RT_PW);
        assertEquals("Bal: 5000.00", home.getSupportActionBar().getSubtitle().toString());
        // Setting the static balance and calling updateHomeUI refreshes both the action bar
        // subtitle and the drawer header once the main looper runs the posted update.
        ResponseString.setBal("4321.00");
        BasePage.updateHomeUI(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bal: 4321.00", home.getSupportActionBar().getSubtitle().toString());
        assertEquals("4321.00", DrawerTest.header(home, R.id.userBal));

        // The broadcast is only delivered when the looper idles, after the balance has become
        // 1.00; the ticker takes the news extra while the subtitle stays at 4321.00, showing that
        // a news broadcast does not reread the balance.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("home_bal_update")
                .putExtra("isNews", true).putExtra("news", "New offer.."));
        ResponseString.setBal("1.00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New offer..", ((TextView) home.findViewById(R.id.home_foter)).getText().toString());
        assertEquals("Bal: 4321.00", home.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void rechargeStatusMenuListsTheLastRecharges() {
        HomePage home = login(RT, RT_PW);
        // The menu item fetches the last recharges and shows them in a full-width
        // CustomDialogLastRecharge tagged "dialog", with its title visible.
        shadowOf(home).clickMenuItem(R.id.action_recharge_status);
        idleUntilAnswered();
        home.getFragmentManager().executePendingTransactions();
        CustomDialogLastRecharge dialog = (CustomDialogLastRecharge) home.getFragmentManager().findFragmentByTag("dialog");
        Window window = dialog.getDialog().getWindow();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.getAttributes().width);
        TextView title = window.getDecorView().findViewById(android.R.id.title);
        assertEquals(home.getString(com.norvalia.R.string.core_lastrecharge_title), title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        ListView rows = dialog.getView().findViewById(R.id.lastrecharge_list);
        // Five rows come back; text1 joins operator, number and amount, and text2 joins status,
        // date and id, each part separated by two spaces.
        assertEquals(5, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("MSEDCL Electricity  170012345678  Rs. 1240.00",
                ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Success  20/01/2025 12:00:00  100005", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());

        // With the server's transactions cleared, the same menu action gives "No record found".
        server.state().transactions.clear();
        shadowOf(home).clickMenuItem(R.id.action_recharge_status);
        idleUntilAnswered();
        assertEquals("No record found", lastDialogMessage());
    }

    @Test
    public void grantedPermissionsKeepTheLocation() {
        Application app = ApplicationProvider.getApplicationContext();
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setAccuracy(12.5f);
        // Every provider gets the same last-known fix, so whichever provider HomePage reads
        // returns these coordinates.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        // ResponseString is static and keeps values from earlier tests, so the latitude is
        // cleared; it stays empty after login because permission is not granted yet.
        ResponseString.setLattitude("");
        HomePage home = login(RT, RT_PW);
        assertEquals("", ResponseString.getLattitude());

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // After granting the requested permissions, a result array of zeros (PERMISSION_GRANTED is
        // 0) makes HomePage read the cached fix and store latitude, longitude and accuracy as
        // strings.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals("18.5204", ResponseString.getLattitude());
        assertEquals("73.8567", ResponseString.getLongitude());
        assertEquals("12.5", ResponseString.getAccurncy());
    }

    @Test
    public void heldPermissionsWithoutACachedFixWaitForAFreshOne() {
        Application app = ApplicationProvider.getApplicationContext();
        // The permissions are held before login but no last-known fix exists, so the latitude can
        // only come from a fresh update.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResponseString.setLattitude("");
        login(RT, RT_PW);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.076);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // One Location object is sent on every provider, renamed each time, so an update reaches
        // whichever provider HomePage listens on.
        for (String provider : lm.getAllProviders()) {
            fix.setProvider(provider);
            shadowOf(lm).simulateLocation(fix);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("19.076", ResponseString.getLattitude());
    }

    @Test
    public void serverVersionAboveTheAppsAsksForAnUpdate() {
        HomePage home = login(RT, RT_PW);
        // With the seeded server version there is no update prompt, and the latest dialog is still
        // a ProgressDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);   // no update prompt

        // A server version of 8 brings an optional update prompt; setting mandatoryVersion to 8 as
        // well makes it non-cancelable, and its positive button starts a VIEW intent for the APK.
        server.state().version = "8";
        login(RT, RT_PW);
        assertEquals("Please Update Application", lastDialogMessage());

        server.state().mandatoryVersion = "8";
        home = login(RT, RT_PW);
        assertEquals("Please Update Application. It's Mandatory", lastDialogMessage());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://www.rechargeportal.example/app/latest.apk", update.getDataString());
    }

    @Test
    public void firstHomeLoadFetchesTheStates() {
        // The seeded states are set aside for later; with an empty list, the first load toasts
        // "561 No record found" and stores no states.
        JSONArray seeded = server.state().states;
        server.state().states = new JSONArray();
        HomePage home = login(RT, RT_PW);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("561 No record found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).size());

        server.state().states = seeded;
        // A new HomePage repeats the state fetch, this time storing the eight seeded states in the
        // local table, and the fifth has id 27.
        Robolectric.buildActivity(HomePage.class).setup();
        idleUntil(() -> home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).size() == 8);
        StateData state = home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).get(4);
        assertEquals(27, state.getStateID());
        assertEquals("Maharashtra", state.getStateName());
    }

    /** The text of the snackbar on screen, or null. */
    static String snackbar(View v) {
        // Depth-first search: a view with the Material snackbar text id gives the answer,
        // otherwise each ViewGroup child is searched in order and the first non-null text is
        // returned.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = snackbar(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }
}
