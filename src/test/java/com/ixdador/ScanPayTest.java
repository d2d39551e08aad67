/*
 * Exercises scan and pay: the retailer reaches PGCMNActivity through ScanQRBarcodeActivity and
 * submits a mobile and an amount. The stub records a pending QR transaction, and the app shows a
 * bottom sheet with a QR image, a UPI button and a countdown. The tests decode the QR image with
 * ZXing and compare it with the link the UPI button opens. They advance the main looper clock to
 * check the countdown and cancel through the sheet. They also complete the payment by posting an
 * SMS body to ResponseString.messageBody, and check that bad input never reaches the stub.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.PGCMNActivity;
import com.ixdador.dashboard.ScanQRBarcodeActivity;
import com.ixdador.portalstub.PortalState.Txn;
import com.norvalia.BeansLib.ResponseString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Scan and pay, from the tile to the QR sheet with its countdown, and its cancel. */
public class ScanPayTest extends PortalTest {

    /**
     * submit only types and taps without idling, so local validation shows at once and callers
     * idle when a server reply is expected.
     */
    private static PGCMNActivity submit(PGCMNActivity pg, String mobile, String amount) {
        type(pg, R.id.et_mob, mobile);
        type(pg, R.id.amount_et, amount);
        pg.findViewById(R.id.btn_submit).performClick();
        return pg;
    }

    /** The countdown "mm:ss" in seconds. */
    private static int seconds(TextView countdown) {
        // A countdown of "04:57" splits into 4 and 57 and gives 4 * 60 + 57 = 297 seconds.
        String[] mmss = countdown.getText().toString().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /** The text of the QR code in the picture, as a payer's app reads it. */
    private static String scan(Bitmap qr) throws Exception {
        // The bitmap's ARGB pixels are copied row by row into a luminance source, binarized, and
        // decoded as a QR code; decode throws when no code is found.
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    @Test
    public void tileShowsTheQrSheetWithItsCountdownAndCancelSendsTheCancel() throws Exception {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.scanandpay);
        // next is chained because the scan screen passes straight on to PGCMNActivity.
        PGCMNActivity pg = next(next(home, ScanQRBarcodeActivity.class), PGCMNActivity.class);
        assertEquals(pg.getString(com.norvalia.R.string.scanandpay), pg.getSupportActionBar().getTitle().toString());
        type(pg, R.id.et_remarks, "Tea stall");
        submit(pg, "9845012345", "250");
        idleUntilAnswered();

        List<Txn> txns = server.state().transactions;
        // The submitted payment is the newest entry in the stub's transaction list.
        Txn qr = txns.get(txns.size() - 1);
        assertEquals("QR", qr.kind);
        assertEquals("9845012345", qr.custNo);
        assertEquals(250.0, qr.amount, 0);
        assertEquals("Tea stall", qr.remarks);
        assertEquals("1", qr.sptp);
        assertEquals("Pending", qr.status);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btnUPI).performClick();   // the UPI app opens the link that the QR code holds
        // The started intent wraps the UPI app's intent in EXTRA_INTENT, and the check is made on
        // that inner intent's data.
        Intent upiApp = shadowOf(pg).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(upiApp.getDataString(), upiApp.getDataString().startsWith("upi://pay?"));
        assertEquals(upiApp.getDataString(), scan(((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.ivQr)).getDrawable()).getBitmap()));
        TextView countdown = sheet.findViewById(R.id.tvCountdown);
        int left = seconds(countdown);
        // The first reading may already be a few seconds below the 300 seconds the stub grants.
        assertTrue(left + " s", left > 290 && left <= 300);   // the server's 5 minutes
        // Advancing the main looper clock by 3 seconds runs the countdown's ticks, which must
        // lower it by exactly 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left - 3, seconds(countdown));
        // The mobile field is emptied once the sheet is shown.
        assertEquals("", ((TextView) pg.findViewById(R.id.et_mob)).getText().toString());

        sheet.findViewById(R.id.btnCancel).performClick();
        idleUntilAnswered();
        assertEquals("Transaction Cancelled", lastDialogMessage());
        // qr is the object held in the stub's state, so the cancel shows up in its status.
        assertEquals("Cancelled", qr.status);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void onlyAMessageOfTheSameSumCompletesThePayment() {
        login(RT, RT_PW);
        submit(next(Robolectric.buildActivity(ScanQRBarcodeActivity.class).setup().get(), PGCMNActivity.class), "9845012345", "120");
        idleUntilAnswered();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A message naming a different sum, 1200.00 against 120, must leave the sheet open.
        ResponseString.messageBody.setValue("Rs 1200.00 received from 9845012345");
        idle();
        assertTrue(sheet.isShowing());
        ResponseString.messageBody.setValue("Rs 120.00 received from 9845012345");
        idle();
        // Only the message with the submitted sum completes the payment and closes the sheet.
        assertEquals("Rs. 120 Transaction Completed Successfully", lastDialogMessage());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void badMobileAndAmountAreRefused() {
        login(RT, RT_PW);
        PGCMNActivity pg = next(Robolectric.buildActivity(ScanQRBarcodeActivity.class).setup().get(), PGCMNActivity.class);
        // The count before the attempts shows that no refused submit reached the stub.
        int before = server.state().transactions.size();
        submit(pg, "", "100");
        assertEquals("Please Provide Mobile Number", lastDialogMessage());
        // Nine digits are refused as an invalid mobile.
        submit(pg, "984501234", "100");
        assertEquals("Please Provide Valid Mobile Number", lastDialogMessage());
        submit(pg, "9845012345", "");
        assertEquals("Please Provide Amount", lastDialogMessage());
        // An amount of zero is refused as invalid, just as an empty one is refused as missing.
        submit(pg, "9845012345", "0");
        assertEquals("Please Provide Valid Amount", lastDialogMessage());
        // Idling first lets any request that was sent reach the stub before the count is compared.
        idleUntilAnswered();
        assertEquals(before, server.state().transactions.size());
    }
}
