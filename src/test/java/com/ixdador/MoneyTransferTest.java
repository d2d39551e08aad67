package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.ixdador.dashboard.DMRCMNHome;
import com.ixdador.dashboard.HomePage;
import com.ixdador.portalstub.PortalState;
import com.ixdador.portalstub.PortalState.Recipient;
import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.DMRCMNAddRecipient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Money transfer: the pager's sender, Add recipient (banks, old beneficiaries, verify, OTP), the recipients. */
public class MoneyTransferTest extends PortalTest {
    /**
     * The intent the pager used to start the add screen; set by addRecipient and reused by
     * returnToPager as the request the result answers.
     */
    private Intent addRequest;

    /** Types the sender on the pager and taps Add recipient; returns the add screen with its charge and banks loaded. */
    private DMRCMNAddRecipient addRecipient(DMRCMNHome dmr, String sender) {
        type(dmr, com.solritra.dmrcmnmoneytransfer.R.id.sender_mobno, sender);
        dmr.findViewById(com.solritra.dmrcmnmoneytransfer.R.id.btn_add_recipient).performClick();
        idleUntilAnswered();   // the verify charge, then the add screen
        // Peeking leaves the intent queued, so next() on the following line can still take it and
        // build the add screen from it.
        addRequest = shadowOf(dmr).peekNextStartedActivity();
        DMRCMNAddRecipient add = next(dmr, DMRCMNAddRecipient.class);
        // The add screen sends its own requests only once it is set up, so a second wait is needed
        // before its charge and bank list are on screen.
        idleUntilAnswered();
        return add;
    }

    /** Taps the first bank that the popup offers for the typed part of its name. */
    private static void pickBank(DMRCMNAddRecipient add, String part) {
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        bank.setText(part);
        // The adapter fills only after the bank list has loaded and the typed text is filtered;
        // showing the dropdown earlier would give an empty popup with no row 0 to tap.
        idleUntil(() -> bank.getAdapter() != null && bank.getAdapter().getCount() > 0);
        bank.showDropDown();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        layOut(popup.getListView());   // the row a person taps must exist
        // Row 0 is the first match for the typed part; for example "icici" gives ICICI Bank, whose
        // IFSC ICIC0000001 the tests check afterwards.
        popup.performItemClick(0);
    }

    /** Lays out a list of a popup or dialog, which Robolectric leaves unmeasured. */
    private static void layOut(View list) {
        // Exact measure specs force a measure and layout pass so the list creates its child rows;
        // the rows the tests read must fit inside these 480 by 800 bounds.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * EditText is a TextView, so this reads typed fields as well as labels.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps, waits for any request the tap sent, and returns the latest dialog's text; a local
     * validation dialog shows without a request, and the wait then returns at once.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleUntilAnswered();
        return lastDialogMessage();
    }

    /** Hands the add screen's result to the pager, as the framework does, and returns the rows it lists. */
    private List<String> returnToPager(DMRCMNHome dmr, DMRCMNAddRecipient add) {
        // Confirming the success dialog is what finishes the add screen, as the next assertion
        // checks.
        UpiPayoutTest.press(DialogInterface.BUTTON_POSITIVE);   // "Beneficiary added successfully"
        assertTrue(add.isFinishing());
        // Robolectric does not pass results between activities, so the test delivers the add
        // screen's result intent to the pager itself, under the request stored by addRecipient.
        shadowOf(dmr).receiveResult(addRequest, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView list = dmr.findViewById(com.solritra.dmrcmnmoneytransfer.R.id.recipient_list);
        List<String> rows = new ArrayList<>();
        // Each adapter item is a String holding the name, bank, account and IFSC lines joined by
        // newlines.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    /**
     * Searches the server's recipients of that sender by account number and fails the test, rather
     * than returning null, when none matches.
     */
    private Recipient recipient(String sender, String acNo) {
        for (Recipient r : server.state().senders.get(sender).recipients) if (r.acNo.equals(acNo)) return r;
        throw new AssertionError("no recipient " + acNo);
    }

    /**
     * Bank Payout path: the old-beneficiary search fills bank, IFSC and account, and verify
     * replaces the typed name with the bank's name. It charges 3.00 from a 5000.00 wallet, leaving
     * 4997.00.
     */
    @Test
    public void oldBeneficiaryIsVerifiedAddedAndListedOnThePager() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.i4t_payout);   // Bank Payout adds without an OTP
        DMRCMNHome dmr = next(home, DMRCMNHome.class);
        assertEquals(home.getString(com.norvalia.R.string.i4t_payout), dmr.getSupportActionBar().getTitle().toString());
        DMRCMNAddRecipient add = addRecipient(dmr, "9000011111");
        assertEquals(4, new DatabaseHelper(add).getRecordList(DatabaseHelper.sqtable_DMRCMNBank).getCount());
        assertEquals("9000011111", text(add, R.id.rec_mobno));
        assertEquals("A/c Verify Charge Rs. 3.00", text(add, R.id.txt_verifycharge));

        add.findViewById(R.id.btnoldbeneficiary).performClick();
        // The search dialog opens locally with no request, so it is the latest dialog straight
        // after the tap.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.acno)).setText("123456789012");
        search.findViewById(R.id.btnSubmit).performClick();
        idleUntilAnswered();
        // The submit's answer opens a new dialog, so the latest dialog is now the result list
        // rather than the search.
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.benlist_lv);
        // A RecyclerView creates no child views until laid out, and getChildAt(0) below needs one.
        layOut(found);
        assertEquals(1, found.getAdapter().getItemCount());   // two senders, one beneficiary
        found.getChildAt(0).performClick();
        assertEquals("State Bank of India", text(add, R.id.autoCompleteBank));
        assertEquals("SBIN0001234", text(add, R.id.ifsc));
        assertEquals("123456789012", text(add, R.id.acno));

        type(add, R.id.rec_name, "Rahul");
        // Verify returns the account holder's name, "Rahul Sharma", which replaces the typed
        // "Rahul" in the next check.
        assertEquals("Account verified: Rahul Sharma (charge Rs 3.00)", click(add, R.id.btnVerify));
        assertEquals("Rahul Sharma", text(add, R.id.rec_name));
        assertEquals(4997.0, server.state().members.get(RT).balance, 0.001);

        assertEquals("Beneficiary added successfully", click(add, R.id.btnSubmit));
        assertEquals("[Rahul Sharma\nState Bank of India\nA/c 123456789012  IFSC SBIN0001234]", returnToPager(dmr, add).toString());
        // With this tile the server marks the recipient active at once, with no pending state.
        assertTrue(recipient("9000011111", "123456789012").active);
    }

    /**
     * Money Transfer tile path: the first submit's bottom sheet is cancelled, the account is
     * changed, and the second submit's OTP completes the add.
     */
    @Test
    public void moneyTransferTileAddsARecipientAfterItsOtp() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.m_payout);
        DMRCMNHome dmr = next(home, DMRCMNHome.class);
        assertEquals(home.getString(com.norvalia.R.string.m_payout), dmr.getSupportActionBar().getTitle().toString());
        DMRCMNAddRecipient add = addRecipient(dmr, "9000022222");
        pickBank(add, "icici");
        type(add, R.id.acno, "001101556600");
        type(add, R.id.rec_name, "Amit Verma");
        add.findViewById(R.id.btnSubmit).performClick();
        idleUntilAnswered();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomDialog_cancel).performClick();   // a second add on the same screen
        type(add, R.id.acno, "001101556677");
        add.findViewById(R.id.btnSubmit).performClick();
        idleUntilAnswered();
        Recipient pending = recipient("9000022222", "001101556677");
        assertFalse(pending.active);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.benOTP)).setText(pending.otp);
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        idleUntilAnswered();
        assertTrue(pending.active);
        // Only the confirmed account 001101556677 is listed; the first, cancelled account is not
        // among the rows.
        assertEquals("[Amit Verma\nICICI Bank\nA/c 001101556677  IFSC ICIC0000001]", returnToPager(dmr, add).toString());
    }

    /**
     * This pager is built straight from an intent carrying those extras instead of a home tile,
     * and with it both verify and add ask for an OTP.
     */
    @Test
    public void otpConfirmsTheVerifyAndTheNewRecipient() {
        HomePage home = login(RT, RT_PW);
        Intent otpService = new Intent(home, DMRCMNHome.class).putExtra("SPTP", "2").putExtra("type", "DMT");
        DMRCMNHome dmr = Robolectric.buildActivity(DMRCMNHome.class, otpService).setup().get();
        DMRCMNAddRecipient add = addRecipient(dmr, "9123456789");
        pickBank(add, "icici");
        // Picking ICICI fills its default IFSC; the test overwrites it with ICIC0000011, which
        // then shows in the new row.
        assertEquals("ICIC0000001", text(add, R.id.ifsc));
        type(add, R.id.ifsc, "ICIC0000011");
        type(add, R.id.acno, "001101556677");
        type(add, R.id.rec_name, "Amit");
        PortalState state = server.state();

        add.findViewById(R.id.btnVerify).performClick();   // the verify asks for an OTP first
        idleUntilAnswered();
        Dialog kyc = ShadowDialog.getLatestDialog();
        EditText kycOtp = kyc.findViewById(R.id.et_otp);
        // A wrong OTP first, so the dialog stays open for the resend that follows.
        kycOtp.setText("000000");
        kyc.findViewById(R.id.tv_kyc_submit).performClick();
        idleUntilAnswered();
        assertEquals("Invalid OTP", lastDialogMessage());
        kyc.findViewById(R.id.tv_resend_otp).performClick();
        idleUntilAnswered();
        assertEquals("OTP Send Successfully", lastDialogMessage());
        // One reference comes from the first send and one from the resend.
        assertEquals(2, state.otpRefs.size());
        kycOtp.setText(new ArrayList<>(state.otpRefs.values()).get(1));   // the resent one
        kyc.findViewById(R.id.tv_kyc_submit).performClick();
        idleUntilAnswered();
        assertEquals("Account verified: Amit Verma (charge Rs 3.00)", lastDialogMessage());
        // The right OTP closes the dialog and takes the 3.00 charge: 5000.00 - 3.00 = 4997.00.
        assertFalse(kyc.isShowing());
        assertEquals(4997.0, state.members.get(RT).balance, 0.001);

        add.findViewById(R.id.btnSubmit).performClick();   // the add asks for an OTP too
        idleUntilAnswered();
        Recipient pending = recipient("9123456789", "001101556677");
        assertFalse(pending.active);
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText otp = sheet.findViewById(R.id.benOTP);
        // The sheet arrives with the OTP already filled in, so the test clears it to reach the
        // empty-field check.
        assertEquals(pending.otp, otp.getText().toString());
        otp.setText("");
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        // No wait is needed, because the empty check is made on the screen without a request.
        assertEquals("Kindly Enter OTP", lastDialogMessage());
        otp.setText("000000");
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        idleUntilAnswered();
        assertEquals("Invalid OTP", lastDialogMessage());
        // Kept so that the check after the resend can prove a new OTP was issued.
        String first = pending.otp;
        sheet.findViewById(R.id.resendOTPTxt).performClick();
        idleUntilAnswered();
        // The resend reports through a toast rather than a dialog.
        assertEquals("OTP resent to 9123456789", ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, pending.otp);
        assertFalse(sheet.findViewById(R.id.resendOTPTxt).isEnabled());
        otp.setText(pending.otp);
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        idleUntilAnswered();
        assertTrue(pending.active);
        List<String> rows = returnToPager(dmr, add);
        // The new recipient comes first, followed by the two this sender already had, which the
        // last test also counts.
        assertEquals(3, rows.size());
        assertEquals("Amit Verma\nICICI Bank\nA/c 001101556677  IFSC ICIC0000011", rows.get(0));
    }

    /**
     * Walks the form's checks in order: each step fills only the field the previous message named,
     * so the order shows which check runs first.
     */
    @Test
    public void eachBadFieldIsRefused() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.m_payout);
        DMRCMNHome dmr = next(home, DMRCMNHome.class);
        type(dmr, com.solritra.dmrcmnmoneytransfer.R.id.sender_mobno, "98765");
        dmr.findViewById(com.solritra.dmrcmnmoneytransfer.R.id.btn_add_recipient).performClick();
        // A five-digit sender is refused on the pager, and the next line proves no add screen was
        // started.
        assertEquals(dmr.getString(R.string.dmr_plsentersendermob), lastDialogMessage());
        // String.valueOf turns a null intent into "null", so the check also holds when nothing was
        // started at all.
        assertFalse(String.valueOf(shadowOf(dmr).peekNextStartedActivity()).contains("DMRCMNAddRecipient"));

        DMRCMNAddRecipient add = addRecipient(dmr, "9123456789");
        String noBank = add.getString(R.string.plsselectbank);
        assertEquals(noBank, click(add, R.id.btnSubmit));
        type(add, R.id.autoCompleteBank, "My Own Bank");   // typed, not picked
        assertEquals(noBank, click(add, R.id.btnSubmit));
        pickBank(add, "Punjab");
        assertFalse(add.findViewById(R.id.btnVerify).isEnabled());   // a bank without account verification
        pickBank(add, "HDFC");
        assertTrue(add.findViewById(R.id.btnVerify).isEnabled());
        assertEquals("Please Enter Account No", click(add, R.id.btnSubmit));
        // Verify applies the same account check as submit.
        assertEquals("Please Enter Account No", click(add, R.id.btnVerify));
        type(add, R.id.acno, "50100234567890");
        assertEquals("Please Enter Recipient Name", click(add, R.id.btnSubmit));
        type(add, R.id.rec_name, "Priya");
        // Nine digits are refused; the ten-digit number on the next line passes.
        type(add, R.id.rec_mobno, "982223334");
        assertEquals("Please Enter Recipient Mobile No", click(add, R.id.btnSubmit));
        type(add, R.id.rec_mobno, "9822233344");
        type(add, R.id.ifsc, "");
        assertEquals("Please Enter IFSC Code", click(add, R.id.btnSubmit));
        assertEquals("Please Enter IFSC Code", click(add, R.id.btnVerify));
        // A nine-character IFSC fails the format check, while the eleven-character HDFC0000240
        // passes it and reaches the server's duplicate check.
        type(add, R.id.ifsc, "HDFC00240");
        assertEquals("Invalid IFSC", click(add, R.id.btnSubmit));
        type(add, R.id.ifsc, "HDFC0000240");
        assertEquals("Beneficiary with account 50100234567890 already exists", click(add, R.id.btnSubmit));

        // The verify refusals now come from the server: an IFSC that does not match, then an
        // unknown account, then a wallet too short for the charge.
        type(add, R.id.ifsc, "SBIN0000240");
        assertEquals("IFSC does not match the account", click(add, R.id.btnVerify));
        type(add, R.id.acno, "999");
        assertEquals("Account 999 not found at the bank", click(add, R.id.btnVerify));
        // 2.00 is below the 3.00 verify charge.
        server.state().members.get(RT).balance = 2;
        type(add, R.id.acno, "50100234567890");
        type(add, R.id.ifsc, "HDFC0000240");
        assertEquals("Insufficient balance: 2.00", click(add, R.id.btnVerify));
        // None of the refused attempts added or verified a recipient.
        assertEquals(2, server.state().senders.get("9123456789").recipients.size());
        assertFalse(recipient("9123456789", "50100234567890").verified);
    }
}
