package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixdador.dashboard.CustomDialogRedeemActivity;
import com.ixdador.dashboard.DTH;
import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.Postpaid;
import com.ixdador.dashboard.Prepaid;
import com.ixdador.portalstub.PortalState;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Wallet and online recharges of Prepaid, Postpaid and DTH, and the redeem dialog. */
public class RechargeTest extends PortalTest {

    /** Selects the spinner entry that shows that text. */
    static void select(AdapterView<?> sp, String text) {
        Adapter a = sp.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // getView with a null convertView inflates the row, so entries can be matched without
            // any layout.
            if (shown(a.getView(i, null, sp)).equals(text)) {
                sp.setSelection(i);
                return;
            }
        }
        // Fails the test when no entry shows that text.
        fail("no entry " + text);
    }

    /** The entries a spinner shows, each followed by ';'. */
    static String entries(Activity a, int spinner) {
        Spinner sp = a.findViewById(spinner);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sp.getAdapter().getCount(); i++) sb.append(shown(sp.getAdapter().getView(i, null, sp))).append(';');
        return sb.toString();
    }

    /** The text of the first TextView in v. */
    static String shown(View v) {
        // Searches depth-first and returns the first TextView's text; it returns null when v holds
        // no TextView.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = shown(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** Clicks the button of the dialog shown last. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private PortalState.Member retailer() {
        return server.state().members.get(RT);
    }

    private PortalState.Txn lastTxn() {
        List<PortalState.Txn> t = server.state().transactions;
        // The newest transaction; the list must not be empty.
        return t.get(t.size() - 1);
    }

    /** Fills the form, taps Recharge and picks the payment choice (0 wallet, 1 online). */
    private static void recharge(Activity a, String operator, String number, String amount, int choice) {
        select((Spinner) a.findViewById(R.id.sp_operator), operator);
        type(a, R.id.et_rchnumber, number);
        type(a, R.id.et_rchamount, amount);
        a.findViewById(R.id.btn_recharge).performClick();
        // Choice 0 pays from the wallet and choice 1 online, as the tests use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idleUntilAnswered();
    }

    @Test
    public void walletRechargeOnEachScreenDebitsTheWalletAndClearsTheForm() {
        login(RT, RT_PW);
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
        assertEquals("Select Operator;Airtel;Vi;Jio;BSNL;", entries(prepaid, R.id.sp_operator));
        recharge(prepaid, "Airtel", "9812300000", "100", 0);
        PortalState.Txn t = lastTxn();
        assertEquals("AT 9812300000 100.0 Success", t.oprId + " " + t.custNo + " " + t.amount + " " + t.status);
        assertEquals(4900.0, retailer().balance, 0.001);
        // The app's cached balance is updated from the reply and shown with two decimals.
        assertEquals("4900.00", ResponseString.getBal());
        assertTrue(lastDialogMessage(), lastDialogMessage().startsWith("Recharge successful. TRNNO " + t.trnNo));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog empties both fields and sets the operator back to "Select
        // Operator".
        assertEquals("", ((EditText) prepaid.findViewById(R.id.et_rchnumber)).getText().toString());
        assertEquals("", ((EditText) prepaid.findViewById(R.id.et_rchamount)).getText().toString());
        assertEquals(0, ((Spinner) prepaid.findViewById(R.id.sp_operator)).getSelectedItemPosition());

        // each screen sends its own service type, which the server checks against the operator's
        recharge(Robolectric.buildActivity(Postpaid.class).setup().get(), "Airtel Postpaid", "9812300001", "250", 0);
        assertEquals("ATP Success", lastTxn().oprId + " " + lastTxn().status);
        recharge(Robolectric.buildActivity(DTH.class).setup().get(), "Dish TV", "01234567891", "300", 0);
        assertEquals("DTV Success", lastTxn().oprId + " " + lastTxn().status);
        assertEquals(4350.0, retailer().balance, 0.001);
    }

    @Test
    public void formAndServerRefusalsShowTheirMessageAndKeepTheForm() {
        login(RT, RT_PW);
        Prepaid p = Robolectric.buildActivity(Prepaid.class).setup().get();
        p.findViewById(R.id.btn_recharge).performClick();
        assertEquals(p.getString(com.norvalia.R.string.plsselectoperatoroption), lastDialogMessage());
        select((Spinner) p.findViewById(R.id.sp_operator), "Jio");
        p.findViewById(R.id.btn_recharge).performClick();
        assertEquals(p.getString(com.norvalia.R.string.plsentermobileno), lastDialogMessage());
        type(p, R.id.et_rchnumber, "9812300000");
        p.findViewById(R.id.btn_recharge).performClick();
        assertEquals(p.getString(com.norvalia.R.string.plsenteramnt), lastDialogMessage());
        type(p, R.id.et_rchamount, ".");   // all that numberDecimal lets through without a digit
        p.findViewById(R.id.btn_recharge).performClick();
        assertEquals(p.getString(com.norvalia.R.string.plsenteramnt), lastDialogMessage());

        // Counted so the test can prove afterwards that no refusal recorded a transaction.
        int txns = server.state().transactions.size();
        retailer().balance = 50;
        recharge(p, "Jio", "9812300000", "100", 0);
        assertEquals("Insufficient balance: 50.00", lastDialogMessage());
        // Changing the operator's service type on the server makes the server refuse Jio on the
        // prepaid screen, as the message shows.
        server.state().operatorBySms("JIO").serviceType = "3";
        recharge(p, "Jio", "9812300000", "100", 0);
        assertEquals("Operator Jio is not a prepaid operator", lastDialogMessage());
        assertEquals(txns, server.state().transactions.size());
        assertEquals(50.0, retailer().balance, 0.001);
        // The typed number stays in the form after a refusal.
        assertEquals("9812300000", ((EditText) p.findViewById(R.id.et_rchnumber)).getText().toString());
    }

    @Test
    public void onlinePaymentRecordsAPendingOrderWithoutDebit() {
        login(RT, RT_PW);
        recharge(Robolectric.buildActivity(Postpaid.class).setup().get(), "Vi Postpaid", "9823400000", "499", 1);
        PortalState.Txn t = lastTxn();
        assertEquals("PGPP VIP 499.0 Pending", t.kind + " " + t.oprId + " " + t.amount + " " + t.status);
        assertEquals("Payment request accepted, order no " + t.trnNo, lastDialogMessage());
        // An online order is recorded as pending, and the wallet stays at 5000.00.
        assertEquals(5000.0, retailer().balance, 0.001);
    }

    /** The redeem dialog the home tile opens, its amount field typed and submitted. */
    private static TextInputLayout redeem(HomePage home, String amount) {
        // The dialog is a fragment found by the tag "dialog".
        CustomDialogRedeemActivity f = (CustomDialogRedeemActivity) home.getFragmentManager().findFragmentByTag("dialog");
        Dialog d = f.getDialog();
        ((EditText) d.findViewById(R.id.remarks)).setText(amount);
        // Tapping btnReject submits the typed amount, as the results in the tests show.
        d.findViewById(R.id.btnReject).performClick();
        idleUntilAnswered();
        // Returned so the tests can read the field error that the dialog's own check sets.
        return d.findViewById(R.id.inputlayoutId);
    }

    @Test
    public void redeemMovesTheAmountFromDiscountToWallet() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.redeem);
        redeem(home, "25.5");
        assertEquals("Rs 25.50 redeemed to your wallet", lastDialogMessage());
        // The discount falls from 125.50 to 100.00, and the balance rises from 5000.00 by 25.50 to
        // 5025.50.
        assertEquals(100.0, retailer().discount, 0.001);
        assertEquals(5025.5, retailer().balance, 0.001);
        assertEquals("5025.50 100.00", ResponseString.getBal() + " " + ResponseString.getCommision());
        assertTrue(home.getSupportActionBar().getSubtitle().toString().endsWith("5025.50"));
    }

    @Test
    public void redeemRefusesZeroAndMoreThanTheDiscount() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.redeem);
        assertEquals(home.getString(com.norvalia.R.string.plsenteramnt), redeem(home, "0").getError().toString());
        // 125.51 is over the 125.5 discount the app shows, so the dialog refuses it without a
        // request.
        assertEquals("Amount not more than 125.5", redeem(home, "125.51").getError().toString());
        // the server's own check, when its discount is below the one the app shows
        retailer().discount = 10;
        // The app still shows 125.5, so 20 passes its own check and the server refuses it instead.
        redeem(home, "20");
        assertEquals("Amount is more than your discount balance 10.00", lastDialogMessage());
        // The refused redeem leaves the wallet at 5000.00.
        assertEquals(5000.0, retailer().balance, 0.001);
    }
}
