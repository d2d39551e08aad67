/*
 * Robolectric tests of the static and instance helpers on BasePage and BaseActivity that screens
 * call. They cover date formatting and past-date checks, email checks, and Base64 round trips of
 * bitmaps and files. They also cover reading a picked contact's number, file-viewer intents, the
 * wallet choice dialog, progress dialogs and the crash handler. The Contacts provider serves one
 * fixed row so that number cleanup can be checked without a device.
 */
package com.ixdador;

import static com.ixdador.RechargeTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.dashboard.BaseActivity;
import com.ixdador.dashboard.HomePage;
import com.norvalia.BasePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The rules of the BasePage / BaseActivity helpers that the screens call. */
public class HelpersTest extends PortalTest {

    /**
     * Application context for helpers that only need a Context and no started screen.
     */
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Test
    public void dateAndEmailRules() throws Exception {
        // Calendar months are zero-based, so month 2 is March; the expected output is
        // day/month/year with two-digit day and month.
        assertEquals("05/03/2025", BasePage.convertDatetoString(new GregorianCalendar(2025, 2, 5).getTime()));
        Calendar day = Calendar.getInstance();
        assertTrue(BasePage.checkDate(day.getTime()));              // today counts as not past
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(BasePage.checkDate(day.getTime()));
        // After -1 and then +2, the date is tomorrow, which also counts as not past.
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertTrue(BasePage.checkDate(day.getTime()));

        assertTrue(BasePage.isValidEmail("sai.mobile@mail.example"));
        assertFalse(BasePage.isValidEmail("sai.mobile@"));
        // Null gives false instead of throwing.
        assertFalse(BasePage.isValidEmail(null));
    }

    @Test
    public void base64FilesAndUrisRoundTrip() throws Exception {
        // PNG at quality 100 is lossless, so the red pixel must survive the round trip unchanged.
        Bitmap bm = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bm.setPixel(1, 2, Color.RED);
        String png = BasePage.bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 100);
        Bitmap back = BasePage.decodeBase64(png);
        // Size and pixel are joined into one string, so a failure shows all three values together.
        assertEquals("4x3 " + Color.RED, back.getWidth() + "x" + back.getHeight() + " " + back.getPixel(1, 2));

        BasePage page = new BasePage();
        File saved = page.saveToFileAndUri(png, "receipt.png", ".png");
        Uri uri = Uri.fromFile(saved);
        assertEquals(Color.RED, BasePage.URItoBitmap(ctx, uri).getPixel(1, 2));
        assertEquals("receipt.png", page.getFileName(uri, ctx));
        assertEquals(saved.getPath(), page.getPath(uri, ctx));
        // The encoder reads any file's bytes, not only PDFs; flag 0 is Base64.DEFAULT.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Base64.decode(page.convertPDFtoBase64(saved.getPath()), 0));
        // A missing file gives an empty string, not an exception.
        assertEquals("", page.convertPDFtoBase64(saved.getPath() + ".missing"));
    }

    /** A contacts provider with one number, written as people write it. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Columns follow the contacts Phone kind; the row's number includes a country code,
            // spaces, brackets and a dash.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI});
            c.addRow(new Object[]{"Anil Joshi", "+91 (98450) 98-450", null});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactNumberAndFileViewer() {
        HomePage home = login(RT, RT_PW);
        Robolectric.buildContentProvider(Contacts.class).create("test.contacts");
        // The authority matches the one the provider was created under, so the query reaches it.
        Intent picked = new Intent().setData(Uri.parse("content://test.contacts/1"));
        assertEquals("9845098450", home.getContactData(picked));   // digits only, the last ten

        // Each file name is paired with the MIME type the viewer intent should carry; .txt gets
        // none.
        String[][] files = {{"r.png", "image/*"}, {"r.pdf", "application/pdf"}, {"r.txt", null}};
        for (String[] f : files) {
            home.showFile(new File(ctx.getFilesDir(), f[0]), home);
            Intent view = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_VIEW + " " + f[1], view.getAction() + " " + view.getType());
            assertEquals(f[0], view.getData().getLastPathSegment());
            assertEquals("content", view.getData().getScheme());   // a file: URI may not leave the app
            // The content URI comes with a read grant so the viewing app can open it.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void walletSelectionKeepsTheChoiceAndCancelResetsIt() {
        HomePage home = login(RT, RT_PW);
        CharSequence[] wallets = {"Regular Wallet", "DMR Wallet"};
        int[] got = {0};
        BaseActivity.walletSelection(home, wallets, w -> got[0] = w);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Cancelling after picking an item leaves the callback uncalled, so got stays 0.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, got[0]);
        BaseActivity.walletSelection(home, wallets, w -> got[0] = w);
        // Nothing has been confirmed yet, so the dialog opens on item 0.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming item 1 passes 2, one more than the list position.
        assertEquals(2, got[0]);
        // the next dialog starts on the wallet chosen last
        BaseActivity.walletSelection(home, wallets, w -> got[0] = w);
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Lets the cancel finish so no dialog carries over into the next test.
        idle();
    }

    @Test
    public void aSecondProgressDialogLeavesTheFirstToClose() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BasePage.showProgressDialog(a);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // Two shows and a single close must leave the first dialog not showing.
        BasePage.showProgressDialog(a);
        BasePage.closeProgressDialog();
        assertFalse(first.isShowing());
    }

    @Test
    public void crashHandlerHandsOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Object[] seen = new Object[2];
        try {
            // Records the thread and throwable the handler passes on.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                seen[0] = t;
                seen[1] = e;
            });
            // The Activity is only built, not started, which is enough for the handler.
            ExceptionHandler h = new ExceptionHandler(Robolectric.buildActivity(android.app.Activity.class).get());
            RuntimeException crash = new RuntimeException("boom");
            // assertSame checks that the same thread and exception objects reach the earlier
            // handler.
            h.uncaughtException(Thread.currentThread(), crash);
            assertSame(Thread.currentThread(), seen[0]);
            assertSame(crash, seen[1]);
        } finally {
            // Restores the earlier default handler so later tests run with it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
