/*
 * Robolectric tests of the BasePage navigation drawer on HomePage, run against the test server
 * from PortalTest. Each test logs in as a retailer or distributor and changes server state. It
 * clicks a drawer row through drawer(), which opens the drawer without animation, skips header
 * position 0 and clicks by title. It then checks dialogs, started activities, the action bar
 * subtitle or local database tables. rows() and header() read the adapter's views the same way, so
 * a test can see titles and header values without a drawn frame.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixdador.dashboard.ContactUs;
import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.LastRecharge;
import com.ixdador.dashboard.NotificationList;
import com.ixdador.dashboard.TransactionStatus;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The drawer of BasePage on HomePage. */
public class DrawerTest extends PortalTest {
    @Test
    public void balanceRowShowsBalanceAndDiscount() {
        HomePage home = login(RT, RT_PW);
        // Changed after login, so the expected value can only come from the balance row fetching
        // it again.
        server.state().members.get(RT).balance = 4321.5;
        drawer(home, home.getString(R.string.balance));
        idleUntilAnswered();
        // 4321.5 is shown with two decimals, 4321.50, in the dialog, the subtitle and the drawer
        // header.
        assertEquals("Your Current Balance is 4321.50\nYour Discount is 125.50", lastDialogMessage());
        assertEquals("Bal: 4321.50", home.getSupportActionBar().getSubtitle().toString());
        assertEquals("4321.50", header(home, R.id.userBal));
    }

    @Test
    public void clickToCallAsksForACallBackOrShowsTheRefusal() {
        HomePage dt = login(DT, DT_PW);
        // A distributor's drawer has no click-to-call row.
        assertFalse(rows(dt).contains(dt.getString(R.string.ctc_tequest)));

        HomePage home = login(RT, RT_PW);
        drawer(home, home.getString(R.string.ctc_tequest));
        idleUntilAnswered();
        assertEquals(1, server.state().members.get(RT).callBackRequests);

        // With ctc "0" the refusal text is shown and the request count stays 1, so no second
        // request was recorded.
        server.state().members.get(RT).ctc = "0";
        drawer(home, home.getString(R.string.ctc_tequest));
        idleUntilAnswered();
        assertEquals("Click to call is not enabled for your account", lastDialogMessage());
        assertEquals(1, server.state().members.get(RT).callBackRequests);
    }

    @Test
    public void syncUserOfADistributorReloadsItsChainThenSendsTheToken() throws Exception {
        HomePage home = login(DT, DT_PW);
        // The added pattern must be among the three rows counted below, and the payment mode
        // appears in PaymentModeList.
        server.state().patterns.put(new JSONObject().put("PATTERNID", "3").put("PATTERNNAME", "Gold Retailer"));
        server.state().paymentModes = new JSONArray().put(new JSONObject().put("ID", "9").put("NAME", "Cheque"));
        sync(home, "Distributor news");
        assertEquals(3, new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_PatternListInfo).getCount());
        assertEquals(2, new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_GroupListInfo).getCount());
        assertEquals(1, new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_ChildUserInfo).getCount());
        // Payment modes are mapped from NAME to the integer ID.
        assertEquals(Integer.valueOf(9), BasePage.PaymentModeList.get("Cheque"));
        // Syncing ends by sending the messaging token as the member's device id.
        assertEquals(token(), server.state().members.get(DT).deviceId);
    }

    @Test
    public void syncUserOfARetailerReloadsItsServicesThenSendsTheToken() throws Exception {
        HomePage home = login(RT, RT_PW);
        // Emptying the table first means the count of 23 can only come from the sync reloading it.
        new DatabaseHelper(home).deleteData(DatabaseHelper.sqtable_OperatorList);
        sync(home, "Retailer news");
        assertEquals(23, new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_OperatorList).getCount());
        assertEquals(token(), server.state().members.get(RT).deviceId);
    }

    /** Sync with that news on the server: the ticker takes it, the refresh dialog's OK returns to a home with it. */
    private void sync(HomePage home, String news) throws Exception {
        // The news is set before syncing, so the ticker text checked below must come from this
        // sync.
        server.state().news = new JSONArray().put(new JSONObject().put("NEWSID", "5").put("NEWS", news));
        String done = home.getString(R.string.refresh);
        drawer(home, home.getString(R.string.syncuser));
        // Waits for the dialog whose message is the refresh string, which shows the sync has
        // finished.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && done.equals(lastDialogMessage()));
        // The ticker shows the news text followed by "..".
        assertEquals(news + "..", ((TextView) home.findViewById(R.id.home_foter)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(home).peekNextStartedActivity();
        // CLEAR_TOP on the restarted HomePage keeps a second home screen from being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HomePage again = next(home, HomePage.class);
        assertEquals(news + "..", ((TextView) again.findViewById(R.id.home_foter)).getText().toString());
    }

    private static String token() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    @Test
    public void rowsGoWhereTheDrawerBroadcastSendsThem() {
        HomePage home = login(RT, RT_PW);
        Object[][] routes = {{R.string.home_page, HomePage.class}, {R.string.trnstatus, TransactionStatus.class},
                {R.string.contactus, ContactUs.class}, {R.string.notification_txt, NotificationList.class}};
        for (Object[] r : routes) {
            drawer(home, home.getString((int) r[0]));
            // getNextStartedActivity removes the intent it returns, so each route checks only the
            // start its own click caused.
            assertEquals(((Class<?>) r[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        drawer(home, home.getString(R.string.whatsapp));
        // The WhatsApp row starts a view intent with a chat link instead of a screen.
        assertEquals("https://wa.me/919876512345", shadowOf(home).getNextStartedActivity().getDataString());

        drawer(home, home.getString(R.string.ministatement));
        // The mini statement starts only after a reply, so the test waits for the start.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent mini = shadowOf(home).getNextStartedActivity();
        assertEquals(LastRecharge.class.getName(), mini.getComponent().getClassName());
        // returnPage "home" is passed along to LastRecharge.
        assertEquals("home", mini.getStringExtra("returnPage"));
    }

    @Test
    public void aDestroyedScreenNoLongerTakesTheDrawerRows() {
        HomePage home = login(RT, RT_PW);
        // A TransactionStatus screen that went through its whole lifecycle must no longer act on
        // drawer clicks.
        Robolectric.buildActivity(TransactionStatus.class).setup().pause().stop().destroy();
        shadowOf(home).clearNextStartedActivities();
        drawer(home, home.getString(R.string.contactus));
        assertEquals(ContactUs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());   // the destroyed screen started none
    }

    @Test
    public void pullToRefreshReadsTheBalanceAgain() throws Exception {
        HomePage home = login(RT, RT_PW);
        server.state().members.get(RT).balance = 4999.75;
        SwipeRefreshLayout pull = home.findViewById(R.id.srl_main);
        // what the end of a pull calls (its spinner animation does not run without a drawn frame)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertTrue(pull.isRefreshing());
        // Advances the main looper four seconds before waiting for the new balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idleUntil(() -> "Bal: 4999.75".equals(home.getSupportActionBar().getSubtitle().toString()));
        assertEquals("4999.75", header(home, R.id.userBal));
        // The spinner stops once the balance arrives.
        assertFalse(pull.isRefreshing());
    }

    /** Opens the drawer and clicks the row with that title (position 0 is the header). */
    static void drawer(BasePage page, String title) {
        page.fullLayout.openDrawer(GravityCompat.START, false);
        ListView list = page.mDrawerList;
        // Starts at 1 because position 0 is the header.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                // The position is also passed as the row id.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists every title, to show which rows the drawer did have.
        fail("no drawer row " + title + " in " + rows(page));
    }

    static java.util.List<String> rows(BasePage page) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        ListView list = page.mDrawerList;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** A text of the drawer header (the balance, discount, outstanding). */
    static String header(BasePage page, int id) {
        ListView list = page.mDrawerList;
        // getView(0) inflates the header fresh, so it reflects current values without a drawn
        // frame.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
