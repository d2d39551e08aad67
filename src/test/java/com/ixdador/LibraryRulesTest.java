/*
 * Checks the com.norvalia rules the screens depend on by driving its statics and tasks directly
 * rather than through a screen. The tiles helper sets member type, retailer level and rights, runs
 * LoginLib.setHashMap then setFunctions, and reads Constants.finalArray. The network tests run the
 * member-list and balance tasks against the stub server and read the static ResponseString fields
 * they fill. ErrorChecking and checkSMSPin are called on a bare BasePage.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixdador.dashboard.HomePage;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.LoginLib;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The com.norvalia rules the screens rest on: tiles, network task replies, ErrorChecking, checkSMSPin. */
public class LibraryRulesTest extends PortalTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void tilesFollowTheRightsTheMemberTypeAndTheTheme() {
        // With "Theme Red" stored, retailer tiles use the theme1_ icon set; four rights, two of
        // them written with a leading space, give three tiles.
        new DatabaseHelper(app).insertTheme("Theme Red");
        assertEquals("[Prepaid=theme1_prepaid_rtlr, DTH=theme1_dth_rtlr, Reports=theme1_report_rtlr]",
                tiles(3, " 417,401,999, 402"));
        // Setting themeDetail back to "Default Theme" switches to plain icon names for the
        // following calls.
        Constants.themeDetail = "Default Theme";
        assertEquals("[Prepaid=prepaid, Redeem Discount=wallet, Online Topup=ic_onlinetopup]", tiles(3, "410,435,401"));
        assertEquals("[Registration=registration, Add Money=addmoney, KYC Upload=upload_kyc]", tiles(2, "315,317,301,201"));
        assertEquals("[Registration=registration, WhatsApp=whatsapp]", tiles(1, "209,301,201"));
    }

    /** The tiles "name=icon" LoginLib gives a member of that type (retailer level 3) with those rights. */
    private String tiles(int memberType, String rights) {
        // These Constants fields are static, so each call overwrites what the previous call set.
        Constants.membertype = memberType;
        Constants.rtlevel = 3;
        ResponseString.setRights(rights.split(","));
        LoginLib.setHashMap();
        LoginLib.setFunctions();
        List<String> shown = new ArrayList<>();
        for (HomepageGeSe t : Constants.finalArray) {
            // getResourceEntryName turns each tile's drawable id into its resource name, which
            // gives the "name=icon" pairs.
            shown.add(t.getName() + "=" + app.getResources().getResourceEntryName(t.getDrawableId()));
        }
        return shown.toString();
    }

    @Test
    public void aNetworkTaskTakesAnArrayAnObjectAMessageAndAFailure() {
        HomePage home = login(DT, DT_PW);
        List<List<MemebrListGeSe>> members = new ArrayList<>();
        // members::add collects each reply list, so the size of members counts the replies
        // received.
        new AsynctaskMemberList(home, members::add, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
                "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
        idleUntil(() -> members.size() == 1);
        assertEquals("0", ResponseString.getStcode());
        assertEquals("RT1002 Sai Mobile Recharge 5000.00", members.get(0).get(0).getMemberCode() + " "
                + members.get(0).get(0).getFirmName() + " " + members.get(0).get(0).getBalance());

        // Clearing the retailer's parent leaves the distributor with no children: status 1 "No
        // record found" and an empty list, while the database keeps the one row from the first
        // call.
        server.state().members.get(RT).parent = "";
        new AsynctaskMemberList(home, members::add, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
                "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
        idleUntil(() -> members.size() == 2);
        assertEquals("1 No record found", ResponseString.getStcode() + " " + ResponseString.getStmsg());
        assertTrue(members.get(1).isEmpty());
        assertEquals(1, new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_ChildUserInfo).getCount());

        // GetBalance stores balance and discount in ResponseString with two decimals, so 49000
        // becomes "49000.00".
        server.state().members.get(DT).balance = 49000;
        List<String> replies = new ArrayList<>();
        new AsynctaskgetBalance(home, replies::add, "", 0, 0, "", "", "BALANCE", "DISCOUNT", true).onPreExecute("GetBalance");
        idleUntil(() -> replies.size() == 1);
        assertEquals("49000.00 250.00", ResponseString.getBal() + " " + ResponseString.getCommision());

        // A URL on port 1 of localhost makes the request fail; the task sets status 1, passes the
        // ErrorChecking text with prefix 601 as both reply and message, and leaves no progress
        // dialog running.
        CommonSettingGeSe.setURL("https://127.0.0.1:1/");
        new AsynctaskgetBalance(home, replies::add, "", 0, 0, "", "", "BALANCE", "DISCOUNT", true).onPreExecute("GetBalance");
        idleUntil(() -> replies.size() == 2);
        assertEquals("1", ResponseString.getStcode());
        assertEquals("601  " + app.getString(R.string.connection_error) + " " + app.getString(R.string.tryAgain), replies.get(1));
        assertEquals(replies.get(1), ResponseString.getStmsg());
        assertFalse(BasePage.showProgressDialogrunng());
    }

    @Test
    public void errorCheckingNamesEachVolleyError() {
        BasePage page = new BasePage();
        String again = " " + app.getString(R.string.tryAgain);
        Object[][] cases = {{new TimeoutError(), R.string.timeout}, {new NoConnectionError(), R.string.connection_error},
                {new AuthFailureError(), R.string.networkAuth}, {new ServerError(), R.string.serverError},
                {new NetworkError(), R.string.networkError}, {new ParseError(), R.string.error_occured}};
        for (Object[] c : cases) {
            // Each Volley error type has its own message, built as prefix, two spaces, message,
            // one space and the try-again text.
            assertEquals("T  " + app.getString((int) c[1]) + again, page.ErrorChecking(app, "T", (VolleyError) c[0]));
        }
        // With mobile data shown as disconnected, NoConnectionError gives the check-internet
        // message instead, without the try-again suffix.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        assertEquals("T  " + app.getString(R.string.checkinternet), page.ErrorChecking(app, "T", new NoConnectionError()));
    }

    @Test
    public void checkSMSPinRefusesEmptyShortAndWrongPins() {
        BasePage page = new BasePage();
        ResponseString.setSmspwd("1234");
        // The PIN on file is 1234; an empty PIN, three or five digits and a wrong four-digit PIN
        // each fail and leave their own message in the static ErrorSMSPin.
        Object[][] cases = {{"", R.string.plsentersmspin}, {"123", R.string.plsdigitsmspin},
                {"12345", R.string.plsdigitsmspin}, {"4321", R.string.pinentercorrect}};
        for (Object[] c : cases) {
            assertFalse(page.checkSMSPin(app, (String) c[0]));
            assertEquals(app.getString((int) c[1]), BasePage.ErrorSMSPin);
        }
        assertTrue(page.checkSMSPin(app, "1234"));
    }
}
