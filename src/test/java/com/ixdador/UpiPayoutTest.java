package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdador.dashboard.DMRUPIActivity;
import com.ixdador.dashboard.HomePage;
import com.ixdador.portalstub.PortalState.Member;
import com.ixdador.portalstub.PortalState.Txn;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** UPI payout (DMRUPIActivity): verify, charge, confirm, transfer; the customer data of SPTP 15. */
public class UpiPayoutTest extends PortalTest {

    private static String text(DMRUPIActivity upi, int id) {
        return ((TextView) upi.findViewById(id)).getText().toString();
    }

    /**
     * These are the three fields that verify checks, in the order it checks them.
     */
    private static void fill(DMRUPIActivity upi, String senderMobile, String senderName, String upiId) {
        type(upi, R.id.sender_mobile, senderMobile);
        type(upi, R.id.sender_name, senderName);
        type(upi, R.id.et_upi, upiId);
    }

    /** Clicks that button of the dialog shown last and waits for what it sends. */
    static void press(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // The positive button of the confirmation dialog sends the transfer, so the next dialog's
        // message is only readable after the answer has come.
        idleUntilAnswered();
    }

    private static String submit(DMRUPIActivity upi) {
        upi.findViewById(R.id.btnSubmit).performClick();
        // Both a screen-side refusal and the confirmation dialog come back as the last dialog
        // message, so callers compare the returned text either way.
        idleUntilAnswered();
        return lastDialogMessage();
    }

    /** The SPTP 15 screen, with the state list of the home screen loaded into the database. */
    private static DMRUPIActivity customerDataScreen(HomePage home) {
        // The state spinner of the SPTP 15 screen is filled from this table, so the screen is
        // built only once the home screen has stored at least one state; state() would otherwise
        // find no selected item.
        idleUntil(() -> new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_StateInfo).getCount() > 0);
        // Opened this way, a payout is recorded with sptp "15". The home tile instead gives "50",
        // as the first test asserts.
        Intent i = new Intent(home, DMRUPIActivity.class).putExtra("SPTP", "15").putExtra("type", "UPI Payout");
        return Robolectric.buildActivity(DMRUPIActivity.class, i).setup().get();
    }

    /** Types the UPI id and waits for the customer look-up that follows a pause in typing. */
    private static void lookUp(DMRUPIActivity upi, String upiId) {
        type(upi, R.id.et_upi, upiId);
        // Advancing the main looper clock by 1300 ms lets the screen's post-typing delay expire so
        // the look-up is sent; the answer is then awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        idleUntilAnswered();
    }

    private static String state(DMRUPIActivity upi) {
        return ((StateData) ((Spinner) upi.findViewById(R.id.sp_state)).getSelectedItem()).getStateName();
    }

    private Txn lastTxn() {
        // New transactions are appended at the end of this list, so the last entry is the newest.
        // Before any payout it is the seed's last one, a "QR" entry. The call throws on an empty
        // list.
        List<Txn> txns = server.state().transactions;
        return txns.get(txns.size() - 1);
    }

    @Test
    public void tileVerifiesTheUpiIdShowsTheChargeAndTransfers() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.i4t_upi);
        DMRUPIActivity upi = next(home, DMRUPIActivity.class);
        assertEquals(home.getString(com.norvalia.R.string.i4t_upi), upi.getSupportActionBar().getTitle().toString());
        upi.findViewById(R.id.layout_scantext).performClick();   // the detector and camera source are built
        assertEquals(View.VISIBLE, upi.findViewById(R.id.layout_scandata).getVisibility());
        fill(upi, "9845098450", "Anil Joshi", "priya.patel@okhdfc");
        upi.findViewById(R.id.tv_verify).performClick();
        idleUntilAnswered();
        assertEquals("Verify Successful \nUPI ID priya.patel@okhdfc verified", lastDialogMessage());
        assertEquals("Priya Patel", text(upi, R.id.et_name));

        type(upi, R.id.et_amount, "1500");
        type(upi, R.id.pPin, "1234");
        // Example: amount 1500 gives charge 15.00, total 1515.00, while the 500 of the next test
        // gets the minimum 10.00.
        assertEquals("UPI ID : priya.patel@okhdfc\nName : Priya Patel\nAmount :1500.0\n"
                + "Charge :Amount Rs 1500.00 + charge Rs 15.00 = Rs 1515.00", submit(upi));
        press(DialogInterface.BUTTON_POSITIVE);
        Txn t = lastTxn();
        assertEquals("Transfer successful. TRNNO " + t.trnNo + ", RRN " + t.rrn + ", Rs 1500.00 to Priya Patel", lastDialogMessage());
        // The seeded balance of 5000.00 less the total of 1515.00 leaves 3485.00.
        assertEquals(3485.0, server.state().members.get(RT).balance, 0.001);
        assertEquals("UPI", t.kind);
        assertEquals(15.0, t.charge, 0);
        assertEquals("Anil Joshi", t.custName);
        assertEquals("50", t.sptp);

        press(DialogInterface.BUTTON_POSITIVE);   // Ok: the new balance is kept, the form cleared
        assertEquals("3485.00", ResponseString.getBal());
        assertEquals("", text(upi, R.id.et_upi));
    }

    @Test
    public void customerDataFillsTheFormAndTheNewCustomerIsStored() {
        DMRUPIActivity upi = customerDataScreen(login(RT, RT_PW));
        // In the SPTP 15 variant the verify button is hidden; typing the UPI id and pausing
        // triggers the look-up instead.
        assertEquals(View.GONE, upi.findViewById(R.id.tv_verify).getVisibility());
        // A known customer: the look-up fills Aadhaar digits, PAN, address, email and state from
        // the stored record.
        lookUp(upi, "rahul.sharma@oksbi");
        assertEquals("9012", text(upi, R.id.et_aadhaar));
        assertEquals("ABCPS1234K", text(upi, R.id.et_pan));
        assertEquals("12 MG Road", text(upi, R.id.et_address));
        assertEquals("rahul@mail.example", text(upi, R.id.et_email));
        assertEquals("Maharashtra", state(upi));

        lookUp(upi, "ganesh.store@ybl");   // STCODE 2: the member's own details as defaults
        assertEquals("New customer, please enter the customer details", lastDialogMessage());
        assertEquals(View.VISIBLE, upi.findViewById(R.id.et_pincode).getVisibility());
        assertEquals("sai.mobile@mail.example", text(upi, R.id.et_email));
        assertEquals("411001", text(upi, R.id.et_pincode));
        assertEquals("Pune", text(upi, R.id.et_city));
        assertEquals("Maharashtra", state(upi));

        type(upi, R.id.sender_mobile, "9845098450");
        type(upi, R.id.sender_name, "Anil Joshi");
        type(upi, R.id.et_name, "Ganesh General Store");
        type(upi, R.id.et_amount, "500");
        type(upi, R.id.pPin, "1234");
        type(upi, R.id.et_aadhaar, "5678");
        type(upi, R.id.et_pan, "ABCPG4321G");
        assertTrue(submit(upi).endsWith("Charge :Amount Rs 500.00 + charge Rs 10.00 = Rs 510.00"));   // the minimum charge
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4490.0, server.state().members.get(RT).balance, 0.001);
        assertEquals("15", lastTxn().sptp);
        JSONObject stored = server.state().upiIds.get("ganesh.store@ybl").customer;
        // BAN and BPN keep exactly the Aadhaar digits and PAN typed above, so the stored record is
        // the one this payout sent.
        assertEquals("5678", stored.optString("BAN"));
        assertEquals("ABCPG4321G", stored.optString("BPN"));
        assertEquals(27, stored.optInt("BST"));
    }

    @Test
    public void eachBadFieldIsRefused() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.i4t_upi);
        DMRUPIActivity upi = next(home, DMRUPIActivity.class);
        View verify = upi.findViewById(R.id.tv_verify);
        verify.performClick();
        assertEquals("Please Enter Sender Mobile No", lastDialogMessage());
        // Five digits pass the screen's presence check; the server refuses this number later.
        type(upi, R.id.sender_mobile, "98450");
        verify.performClick();
        assertEquals("Please Enter Sender Name", lastDialogMessage());
        type(upi, R.id.sender_name, "Anil Joshi");
        verify.performClick();
        assertEquals("Please Enter UPI ID", lastDialogMessage());
        type(upi, R.id.et_upi, "priya.patel");
        verify.performClick();
        assertEquals("Please Enter Valid UPI ID", lastDialogMessage());
        type(upi, R.id.et_upi, "nobody@ybl");
        verify.performClick();
        idleUntilAnswered();
        assertEquals("Invalid UPI ID nobody@ybl", lastDialogMessage());

        // The submit checks run in order: a name of two letters still counts as missing, then
        // amount missing, amount zero, PIN missing, PIN too short, then a PIN other than 1234, the
        // SMS PIN the login stores.
        assertEquals("Please Enter Name", submit(upi));
        type(upi, R.id.et_name, "Ab");
        assertEquals("Please Enter Name", submit(upi));
        type(upi, R.id.et_name, "Priya Patel");
        assertEquals(upi.getString(R.string.plsenteramnt), submit(upi));
        type(upi, R.id.et_amount, "0");
        assertEquals(upi.getString(R.string.plsentercrectamnt), submit(upi));
        // 6000 passes the screen but exceeds the balance of 5000.00. The server refuses the
        // customer mobile, then the UPI id, and only then the balance, each before anything is
        // charged.
        type(upi, R.id.et_amount, "6000");
        assertEquals(upi.getString(R.string.plsentersmspin), submit(upi));
        type(upi, R.id.pPin, "12");
        assertEquals(upi.getString(R.string.plsdigitsmspin), submit(upi));
        type(upi, R.id.pPin, "4321");
        assertEquals(upi.getString(R.string.pinentercorrect), submit(upi));
        type(upi, R.id.pPin, "1234");
        submit(upi);
        press(DialogInterface.BUTTON_POSITIVE);   // the server refuses what the screen lets through
        assertEquals("Invalid customer mobile number", lastDialogMessage());
        type(upi, R.id.sender_mobile, "9845098450");
        submit(upi);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid UPI ID nobody@ybl", lastDialogMessage());
        type(upi, R.id.et_upi, "priya.patel@okhdfc");
        submit(upi);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Insufficient balance: 5000.00", lastDialogMessage());
        Member rt = server.state().members.get(RT);
        assertEquals(5000.0, rt.balance, 0);
        assertEquals("QR", lastTxn().kind);   // the seed's last: no payout recorded

        DMRUPIActivity kyc = customerDataScreen(home);   // SPTP 15 asks for the customer's details too
        fill(kyc, "9845098450", "Anil Joshi", "ganesh.store@ybl");
        lookUp(kyc, "ganesh.store@ybl");
        type(kyc, R.id.et_name, "Ganesh General Store");
        type(kyc, R.id.et_amount, "100");
        type(kyc, R.id.pPin, "1234");
        // The look-up of ganesh.store@ybl defaults the email to the member's own, so the field is
        // cleared to reach its check.
        type(kyc, R.id.et_email, "");
        assertEquals("Please Enter Email", submit(kyc));
        type(kyc, R.id.et_email, "g@mail.example");
        type(kyc, R.id.et_aadhaar, "567");
        assertEquals("Please Enter Last 4 Digits of Aadhaar No", submit(kyc));
        type(kyc, R.id.et_aadhaar, "5678");
        assertEquals("Please Enter PAN No", submit(kyc));
        type(kyc, R.id.et_pan, "ABCPG4321G");
        type(kyc, R.id.et_address, "");
        assertEquals("Please Enter Address", submit(kyc));
        type(kyc, R.id.et_address, "3 MG Road");
        type(kyc, R.id.et_city, "");
        assertEquals("Please Enter City", submit(kyc));
        type(kyc, R.id.et_city, "Pune");
        ((Spinner) kyc.findViewById(R.id.sp_state)).setSelection(0);
        // Selection 0 counts as no state chosen; index 4 is used next to pass the check.
        assertEquals("Please Select State", submit(kyc));
        ((Spinner) kyc.findViewById(R.id.sp_state)).setSelection(4);
        type(kyc, R.id.et_pincode, "");
        assertEquals("Please Enter Pin Code", submit(kyc));
        // rt is the member object read before the KYC screen; its balance is unchanged because
        // none of the refused submits charged anything.
        assertEquals(5000.0, rt.balance, 0);
    }
}
