/*
 * Drives the report screens against the portal stub under Robolectric. Each test logs in as the
 * retailer or the distributor, fills an input screen, taps its button and waits for the stub's
 * reply with idleUntilAnswered. It then follows the started activity with next and reads the
 * resulting list. The static helpers read a list screen's rows by building each one from its
 * adapter, drive the date picker, and open report-list entries by title. Several tests first add
 * members or transactions to server.state(), so the stub's filtering shows up in the row counts.
 */
package com.ixdador;

import static com.ixdador.RechargeTest.press;
import static com.ixdador.RechargeTest.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdador.dashboard.*;
import com.ixdador.portalstub.PortalState;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Base64;
import java.time.LocalDateTime;
import java.util.Calendar;

/** Transaction status and report, the report list's entries, the top-up request list. */
public class ReportsTest extends PortalTest {

    /** The row views of a list screen (report_list). */
    static View row(Activity a, int i) {
        // The row is built anew from the adapter with no view to reuse, so it reflects the
        // adapter's data rather than what is on screen; i is 0-based and should stay below
        // rows(a).
        ListView lv = a.findViewById(R.id.list_rows);
        return lv.getAdapter().getView(i, null, lv);
    }

    static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.list_rows)).getAdapter().getCount();
    }

    /** Title, amount and status line of a row. */
    static String line(View row) {
        // An empty status still leaves the trailing separator, so a row with no status reads "Sai
        // Mobile Recharge | Rs 5000.00 | ".
        return text(row, R.id.rpt_title) + " | " + text(row, R.id.rpt_amount) + " | " + text(row, R.id.rpt_status);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the date field and sets that date (month 1-based) in its picker. */
    static void pickDate(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the 1-based month is lowered here:
        // pickDate(..., 2025, 2, 1) sets month index 1, which is February.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's callback writes the chosen date into the field; idling lets that happen
        // before the caller reads the field or submits.
        idle();
    }

    /** Taps the ReportList entry with that title. */
    static void open(ReportList rl, String title) {
        // The entries come from the library's layout id, while each entry's title is read from the
        // app's txtTitle id.
        ListView lv = rl.findViewById(com.norvalia.R.id.list_report);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (text(v, R.id.txtTitle).equals(title)) {
                // The position and id passed are both i, which is enough for the list's item
                // listener to tell the entries apart.
                lv.performItemClick(v, i, i);
                idle();
                return;
            }
        }
        // If no entry has that title, the test fails here instead of going on without opening any
        // screen.
        fail("no report " + title);
    }

    @Test
    public void transactionStatusByNumberOrMobile() {
        login(RT, RT_PW);
        TransactionStatus ts = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        type(ts, R.id.trnno, "100003");
        type(ts, R.id.trn_custMob, "9812345678");
        ts.findViewById(R.id.btn_trnstatus).performClick();
        // A transaction number and a mobile entered together are refused before any request is
        // sent, so the dialog is already up without idling.
        assertEquals(ts.getString(R.string.plsenterone), lastDialogMessage());
        type(ts, R.id.trn_custMob, "");
        type(ts, R.id.trnno, "");
        ts.findViewById(R.id.btn_trnstatus).performClick();
        // With both fields empty, a different message asks for one of them.
        assertEquals(ts.getString(R.string.plsenteranyone), lastDialogMessage());
        type(ts, R.id.trn_custMob, "9800000000");
        ts.findViewById(R.id.btn_trnstatus).performClick();
        // The lookup goes to the stub, so the test waits for its reply; a mobile with no
        // transactions gives trnnotfound instead of opening a report.
        idleUntilAnswered();
        assertEquals(ts.getString(R.string.trnnotfound), lastDialogMessage());

        type(ts, R.id.trn_custMob, "9812345678");
        ts.findViewById(R.id.btn_trnstatus).performClick();
        idleUntilAnswered();
        // A found transaction opens TransactionStatusReport, and next returns that started screen.
        TransactionStatusReport rep = next(ts, TransactionStatusReport.class);
        assertEquals(1, rows(rep));
        assertEquals("Airtel | Rs 199.00 | Success", line(row(rep, 0)));

        // A fresh screen is used so that the mobile typed earlier is not sent along with the
        // transaction number.
        ts = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        type(ts, R.id.trnno, "100003");
        ts.findViewById(R.id.btn_trnstatus).performClick();
        idleUntilAnswered();
        rep = next(ts, TransactionStatusReport.class);
        assertEquals("Vi Postpaid | Rs 499.00 | Failure", line(row(rep, 0)));
    }

    @Test
    public void transactionReportByDatesStatusAndOperator() {
        login(RT, RT_PW);
        TransactionReportInput in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        pickDate(in, R.id.setTrnFromdate, 2025, 1, 1);
        // The field shows the picked date in this exact form, trailing space included.
        assertEquals("1/1/2025 ", ((TextView) in.findViewById(R.id.setTrnFromdate)).getText().toString());
        select((Spinner) in.findViewById(R.id.trn_status), "Success");
        select((Spinner) in.findViewById(R.id.trn_operator), "Dish TV");
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        TransactionReport rep = next(in, TransactionReport.class);
        assertEquals(in.getString(R.string.trnreport), rep.getSupportActionBar().getTitle().toString());
        assertEquals(1, rows(rep));
        // The status column carries the operator reference after the status word.
        assertEquals("Dish TV | Rs 350.00 | Success Operator ref 7781220045", line(row(rep, 0)));
        assertTrue(text(row(rep, 0), R.id.rpt_detail).contains("Discount : 3.50% / Rs 12.25"));

        // a status the chosen operator never had: the server finds nothing
        in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        pickDate(in, R.id.setTrnFromdate, 2025, 1, 1);
        select((Spinner) in.findViewById(R.id.trn_status), "Pending");
        select((Spinner) in.findViewById(R.id.trn_operator), "Dish TV");
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        assertEquals(in.getString(R.string.trnnotfound), lastDialogMessage());
    }

    @Test
    public void anEmptyReplyEndsTheReportsWaitWithAnError() {
        login(RT, RT_PW);
        // The stub answers GetTransactionReport with an empty body, and the app's wait must end
        // with an error dialog instead of hanging.
        server.emptyReplies.add("GetTransactionReport");
        TransactionReportInput in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        // The message is the code 641, two spaces, then the library's error text.
        assertEquals("641  " + in.getString(com.norvalia.R.string.error_occured), lastDialogMessage());
    }

    @Test
    public void aRetailersReportAfterADistributorsMemberReportIsTheRetailersOwn() {
        // The new retailer is keyed by mobile, as the members map is, and its parent is the
        // distributor, so it can be offered in the distributor's member field.
        PortalState.Member other = new PortalState.Member();   // a second retailer of the distributor
        other.memberId = "1003";
        other.memberCode = "RT1003";
        other.mobile = "9876543211";
        other.parent = DT;
        other.firm = "Om Telecom";
        server.state().members.put(other.mobile, other);
        login(DT, DT_PW);
        TransactionReportInput in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        AutoCompleteTextView member = in.findViewById(R.id.autoCompleteTextView1);
        member.setText("RT1003");
        idle();
        // The first suggestion is picked by calling the listener directly, with no views, which
        // selects RT1003 for the distributor's report.
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();

        // Logging in again as the retailer must not carry the distributor's chosen member into the
        // retailer's request.
        login(RT, RT_PW);
        in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        pickDate(in, R.id.setTrnFromdate, 2025, 1, 1);
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        // Four rows are the retailer's own transactions, not those of RT1003 picked in the
        // distributor's session.
        assertEquals(4, rows(next(in, TransactionReport.class)));
    }

    @Test
    public void badDateRangesAreRefused() {
        login(RT, RT_PW);
        TransactionReportInput in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        // A from-date after the to-date is refused when the button is tapped, with no request.
        pickDate(in, R.id.setTrnFromdate, 2025, 2, 1);
        pickDate(in, R.id.setTrnTodate, 2025, 1, 31);
        in.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("Please enter proper date", lastDialogMessage());
        // A to-date of tomorrow is refused with the same message; the day is computed at run time
        // so the test never goes stale.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(in, R.id.setTrnTodate, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        in.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("Please enter proper date", lastDialogMessage());
        idle();
        // Neither refusal started a report screen.
        assertNull(shadowOf(in).getNextStartedActivity());
    }

    @Test
    public void distributorReportOfOneMember() {
        login(DT, DT_PW);
        // The distributor's own Airtel recharge, dated now, must not appear in the report of one
        // member.
        PortalState.Txn own = new PortalState.Txn();   // one of the distributor's own, left out for the member
        own.trnNo = "100099";
        own.mobile = DT;
        own.kind = "RCH";
        own.custNo = "9812399999";
        own.oprId = "AT";
        own.status = "Success";
        own.date = LocalDateTime.now();
        server.state().transactions.add(own);
        TransactionReportInput in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        AutoCompleteTextView member = in.findViewById(R.id.autoCompleteTextView1);
        // The member field is shown for a distributor.
        assertEquals(View.VISIBLE, member.getVisibility());
        // The typed prefix "RT10" lets the field's suggestions be filtered; idling lets the filter
        // finish before the drop-down is shown.
        member.setText("RT10");
        idle();
        member.showDropDown();
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        pickDate(in, R.id.setTrnFromdate, 2025, 1, 1);
        select((Spinner) in.findViewById(R.id.trn_operator), "Airtel");
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        TransactionReport rep = next(in, TransactionReport.class);
        assertEquals(1, rows(rep));
        // The detail of the single row names the picked member with its code, RT1002.
        assertTrue(text(row(rep, 0), R.id.rpt_detail).endsWith("Member : Sai Mobile Recharge (RT1002)"));

        // the member field cleared after a pick: the report is of every member again
        in = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        member = in.findViewById(R.id.autoCompleteTextView1);
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        member.setText("");
        pickDate(in, R.id.setTrnFromdate, 2025, 1, 1);
        select((Spinner) in.findViewById(R.id.trn_operator), "Airtel");
        in.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        // Two Airtel rows appear with the member field emptied, where the report of one member had
        // one, so the earlier pick no longer narrows the report.
        assertEquals(2, rows(next(in, TransactionReport.class)));
    }

    @Test
    public void retailerReportEntriesOpenTheirScreens() throws Exception {
        login(RT, RT_PW);
        ReportList rl = Robolectric.buildActivity(ReportList.class).setup().get();
        // Each pair is an entry title's string id and the activity it must start; the last three
        // titles come from the library's resources.
        Object[][] entries = {{R.string.trnreport, TransactionReportInput.class}, {R.string.topuprcv, TopupReceiveList.class},
                {R.string.lbl_myledger, MyLedger.class}, {R.string.discount_matrix, DiscountMatrix.class},
                {R.string.lbl_memberdiscledger, MemberDiscLedgerReportInput.class},
                {R.string.settlement_report, AEPSSettlementReport.class},
                {com.norvalia.R.string.scanandpay_report, ScanQRPayReportInput.class},
                {com.norvalia.R.string.i4t_upi_report, DMRUPIReportInput.class},
                {com.norvalia.R.string.i4t_payout_report, DMRCMNMTReport.class}};
        for (Object[] e : entries) {
            // Each entry is opened on the same list, and the intent it started is checked by class
            // name only.
            open(rl, rl.getString((Integer) e[0]));
            Intent started = shadowOf(rl).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
        }

        // the entries above finished the list, as they do; the network entries need a showing one
        rl = Robolectric.buildActivity(ReportList.class).setup().get();
        // The mini statement is fetched from the stub, so it needs a list that is still showing,
        // unlike the entries above.
        open(rl, rl.getString(R.string.ministatement));
        idleUntilAnswered();
        LastRecharge mini = next(rl, LastRecharge.class);
        assertEquals(5, rows(mini));
        assertEquals("MSEDCL Electricity | Rs 1240.00 | Success Bill paid, ref MSE20250120", line(row(mini, 0)));
        // a row prints its receipt: the page is loaded, then handed to the print manager
        ((ListView) mini.findViewById(R.id.list_rows)).performItemClick(row(mini, 0), 0, 0);
        // mWebView is a private field of BasePage, read by reflection to reach the page that holds
        // the receipt.
        Field f = BasePage.class.getDeclaredField("mWebView");
        f.setAccessible(true);
        WebView page = (WebView) f.get(mini);
        // The receipt is checked in the HTML last loaded through loadDataWithBaseURL, as the
        // transaction number, amount and firm it contains.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(">100005<") && html.contains(">1240.00<") && html.contains("Sai Mobile Recharge<br/>"));
        // The progress flag stays set while the page loads and is cleared only when the page
        // client reports the page finished.
        assertTrue(BasePage.showProgressDialogrunng());
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertFalse(BasePage.showProgressDialogrunng());
        // Back from the mini statement starts the report list again rather than only closing the
        // screen.
        mini.onBackPressed();
        assertEquals(ReportList.class.getName(), shadowOf(mini).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void distributorMemberListAndOutstandingWithTheWalletChoice() {
        // The distributor's dmr is set before login, so the session's data carries it; the
        // outstanding entry below then asks for a choice in a list dialog.
        server.state().members.get(DT).dmr = 2;
        login(DT, DT_PW);
        ReportList rl = Robolectric.buildActivity(ReportList.class).setup().get();
        open(rl, rl.getString(R.string.lbl_memberlst));
        MemberList ml = next(rl, MemberList.class);
        assertEquals(1, rows(ml));
        assertEquals("Sai Mobile Recharge | Rs 5000.00 | ", line(row(ml, 0)));

        rl = Robolectric.buildActivity(ReportList.class).setup().get();
        open(rl, rl.getString(R.string.moutstanding));
        // The second item of the choice list is clicked, then the dialog's positive button
        // confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntilAnswered();
        MemberOutstanding mo = next(rl, MemberOutstanding.class);
        assertEquals("Sai Mobile Recharge | Rs 0.00 | ", line(row(mo, 0)));
        // The outstanding of 0.00 goes with 5000.00 received, the same sum the member list shows
        // as the balance.
        assertTrue(text(row(mo, 0), R.id.rpt_detail).contains("Received : 5000.00"));
    }

    /** The distributor's top-up request list, opened from its home tile. */
    private TopupRequestList topupRequestList() {
        // Logging in returns the home page, whose tile opens the list; the list is filled from the
        // stub's reply before next returns it.
        HomePage home = login(DT, DT_PW);
        tap(home, com.norvalia.R.string.topuprequestlist);
        idleUntilAnswered();
        return next(home, TopupRequestList.class);
    }

    @Test
    public void topupRequestListAndItsReceipts() throws Exception {
        TopupRequestList list = topupRequestList();
        assertEquals(2, rows(list));
        assertEquals("Sai Mobile Recharge | Rs 10150.00 | ", line(row(list, 1)));
        // Row 0 is order 5002, and its receipt below is the one stored at index 1 of the stub's
        // top-up requests.
        assertTrue(text(row(list, 0), R.id.rpt_detail).startsWith("Order Id : 5002"));

        // A PDF receipt is written to a file and handed to a viewer with an ACTION_VIEW-style
        // intent of type application/pdf.
        row(list, 0).findViewById(R.id.rpt_receipt).performClick();
        idleUntilAnswered();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("5002_receipt.pdf", view.getData().getLastPathSegment());
        // The bytes read back through the content resolver must equal the stored base64 receipt
        // decoded with the MIME decoder, so the file is complete.
        assertArrayEquals(Base64.getMimeDecoder().decode(server.state().topupRequests.get(1).receiptData),
                list.getContentResolver().openInputStream(view.getData()).readAllBytes());

        // an image receipt is shown in place
        row(list, 1).findViewById(R.id.rpt_receipt).performClick();
        idleUntilAnswered();
        // An image receipt opens a dialog holding an image view instead of starting another app.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.imageview) != null);
    }

    @Test
    public void belowApi33APdfReceiptIsSavedOnceStorageIsGranted() throws Exception {
        TopupRequestList list = topupRequestList();
        // SDK_INT is lowered to API 32, so the receipt tap takes the path that first asks for
        // storage permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            row(list, 0).findViewById(R.id.rpt_receipt).performClick();
            idleUntilAnswered();
            ShadowActivity.PermissionsRequest ask = shadowOf(list).getLastRequestedPermission();
            // Anything started before the grant is cleared, so the next started activity read
            // below can only come from the grant.
            shadowOf(list).clearNextStartedActivities();
            shadowOf(list.getApplication()).grantPermissions(ask.requestedPermissions);
            // The result is delivered by hand with the permission granted, which resumes saving
            // the PDF and opening it.
            list.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals("5002_receipt.pdf", shadowOf(list).getNextStartedActivity().getData().getLastPathSegment());
        } finally {
            // SDK_INT is a static field and would stay lowered for later tests, so it is put back
            // even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
