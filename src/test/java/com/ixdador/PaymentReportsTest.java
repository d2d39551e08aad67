/*
 * Exercises the UPI report and the scan-and-pay report. Each test enters through the Reports tile,
 * opens an input screen by its title, sets dates through the real date-picker dialogs and submits.
 * The tests then check either the report screen's rows or the refusal message. pick() converts
 * 1-based months to the picker's 0-based ones, and row() lays out the RecyclerView so that its row
 * views exist to be read.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdador.dashboard.DMRUPIReport;
import com.ixdador.dashboard.DMRUPIReportInput;
import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.ReportList;
import com.ixdador.dashboard.ScanQRPayReport;
import com.ixdador.dashboard.ScanQRPayReportInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The UPI report and the scan-and-pay report: input screen from ReportList, request, list. */
public class PaymentReportsTest extends PortalTest {

    /** The Reports tile of the retailer's home screen. */
    private static ReportList reports() {
        HomePage home = login(RT, RT_PW);
        tap(home, R.string.txt_reports);
        return next(home, ReportList.class);
    }

    /** Taps the report entry with that title and returns the input screen it opens. */
    private static <T extends Activity> T open(ReportList list, int title, Class<T> input) {
        ListView lv = list.findViewById(com.norvalia.R.id.list_report);
        ListAdapter entries = lv.getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            View row = entries.getView(i, null, lv);
            // Entries are matched by their shown title rather than by position, so their order in
            // the list does not matter.
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(list.getString(title))) {
                lv.performItemClick(row, i, i);
                return next(list, input);
            }
        }
        // Reached only when no entry shows that title.
        throw new AssertionError("no report " + list.getString(title));
    }

    /** Sets the from (or to) date through its date picker, as a person does. */
    private static void pick(Activity input, int field, int year, int month, int day) {
        input.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month 1 (January) is passed as 0.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's date-set callback write the chosen date into the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines of report row i as shown: title, amount, detail, status. */
    private static String row(Activity report, int i) {
        RecyclerView rv = report.findViewById(R.id.recyclerview);
        // Lays the list out so its row views exist; row i must fit inside the 800-pixel height to
        // be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View r = rv.getChildAt(i);
        return ((TextView) r.findViewById(R.id.rpt_title)).getText() + " | " + ((TextView) r.findViewById(R.id.rpt_amount)).getText()
                + " | " + ((TextView) r.findViewById(R.id.rpt_detail)).getText() + " | " + ((TextView) r.findViewById(R.id.rpt_status)).getText();
    }

    @Test
    public void upiAndScanPayReportsListTheRowsOfTheRange() {
        ReportList list = reports();
        DMRUPIReportInput upi = open(list, com.norvalia.R.string.i4t_upi_report, DMRUPIReportInput.class);
        assertEquals(list.getString(com.norvalia.R.string.i4t_upi_report), upi.getSupportActionBar().getTitle().toString());
        pick(upi, R.id.setTrnFromdate, 2025, 1, 22);
        pick(upi, R.id.setTrnTodate, 2025, 1, 22);   // both ends inclusive
        upi.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        DMRUPIReport upiReport = next(upi, DMRUPIReport.class);
        // From and to are the same day, 22/01/2025, and exactly one transaction falls on it.
        assertEquals(1, ((RecyclerView) upiReport.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Rahul Sharma | Rs 500.00 | Txn No : 100006\nUPI Id : rahul.sharma@oksbi\nCustomer : Anil Joshi (9845098450)\n"
                + "Date : 22/01/2025 16:30:00\nCharge : Rs 10.00\nRRN : 502216300001 | Success", row(upiReport, 0));

        ScanQRPayReportInput scan = open(list, com.norvalia.R.string.scanandpay_report, ScanQRPayReportInput.class);
        // Only the from date is set; the to date stays at the screen's own default.
        pick(scan, R.id.setTrnFromdate, 2025, 1, 1);
        scan.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        ScanQRPayReport scanReport = next(scan, ScanQRPayReport.class);
        assertEquals("9845612345 | Rs 300.00 | Txn Id : 100007\nDate : 25/01/2025 11:20:00\nWallet : 1\nRemarks : Shop bill | Success",
                row(scanReport, 0));
    }

    @Test
    public void reversedRangeAndEmptyRangeAreRefused() {
        ReportList list = reports();
        DMRUPIReportInput upi = open(list, com.norvalia.R.string.i4t_upi_report, DMRUPIReportInput.class);
        pick(upi, R.id.setTrnTodate, 2025, 1, 22);   // from is today
        upi.findViewById(R.id.btn_trnreport).performClick();
        // A to date before the from date is refused on the screen, without a request.
        assertEquals("Please enter proper date", lastDialogMessage());
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added to match pick's 1-based month.
        pick(upi, R.id.setTrnTodate, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        upi.findViewById(R.id.btn_trnreport).performClick();
        idleUntilAnswered();
        assertEquals("No record found", lastDialogMessage());
        // A range with no rows opens no report screen.
        assertFalse(String.valueOf(shadowOf(upi).peekNextStartedActivity()).contains("DMRUPIReport"));
    }
}
