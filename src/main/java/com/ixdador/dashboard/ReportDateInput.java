/*
 * Subclasses supply the request type, the SOAP method, the report page and the title and row
 * hooks; this class owns the date fields and the request. The date fields start at today and
 * change through pickers; the button validates the range and calls reportWebServiceCall. The reply
 * is turned into rows with getRow, handed to setRows and only then is reportPage started, so the
 * report screen finds its rows when it is created.
 */
package com.ixdador.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.ixdador.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common body of the date-range report inputs (DMRUPIReportInput, ScanQRPayReportInput): a from/to
 * date, then the subclass's request to AppService.asmx; on STCODE "0" the STMSG rows (array or
 * single object) go to setRows and the report screen opens, otherwise STMSG is shown.
 * ReportList stays underneath, so Back just closes this screen.
 */
public abstract class ReportDateInput<T> extends MenuScreen {
    /**
     * reqType goes into REQTYPE, and method names the SOAP operation and also tags the network
     * request.
     */
    private final String reqType, method;
    /**
     * The screen started once the rows have been stored.
     */
    private final Class<?> reportPage;
    TextView dateFromEdit, dateToEdit;
    Button report_btn;
    /**
     * Months are held 1-based, as in TransactionReportInput.
     */
    int fromyear, frommonth, fromday, toyear, tomonth, today;

    /**
     * Called by each subclass's no-argument constructor with its fixed values.
     */
    protected ReportDateInput(String reqType, String method, Class<?> reportPage) {
        this.reqType = reqType;
        this.method = method;
        this.reportPage = reportPage;
    }

    /**
     * Read in onCreate before any view is found, so it must not rely on the views.
     */
    protected abstract String reportTitle();

    /**
     * MRREQ fields after TDATE; none by default.
     */
    protected String extraFields() {
        return "";
    }

    /**
     * A throw from any single row lands in the response catch, so no rows are stored and the
     * report is not opened.
     */
    protected abstract T getRow(JSONObject row) throws Exception;

    /**
     * Keeps the rows where the report screen reads them.
     */
    protected abstract void setRows(ArrayList<T> rows);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.reportdateinput, reportTitle());

        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        report_btn = findViewById(R.id.btn_trnreport);

        // Both ends of the range start at the current day.
        Calendar calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March arrives as 2 and is stored as 3.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // d/M/yyyy without zero padding, the form the server reads
        String currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the held date with the month taken back to 0-based, and its
                // result is turned 1-based again below.
                new DatePickerDialog(ReportDateInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromday = day;
                        frommonth = month + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday).show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReportDateInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today).show();
            }
        });

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateDate shows its own message for a reversed or future range
                if (validateDate(ReportDateInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    // The field texts are sent, which always match the held values since each
                    // picker sets both together.
                    reportWebServiceCall(dateFromEdit.getText().toString(), dateToEdit.getText().toString());
                }
            }
        });
    }

    private void reportWebServiceCall(String fdate, String tdate) {
        try {
            // Checked before the dialog is shown, so a missing connection leaves no dialog to
            // close.
            if (!isInternetConnected(ReportDateInput.this)) {
                toastValidationMessage(ReportDateInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }
            showProgressDialog(ReportDateInput.this);

            // Values are placed between the tags as they are, with no escaping; extraFields from
            // the subclass follow TDATE.
            String sdata = "<MRREQ>" +
                    "<REQTYPE>" + reqType + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<FDATE>" + fdate + "</FDATE>" +
                    "<TDATE>" + tdate + "</TDATE>" +
                    extraFields() +
                    "</MRREQ>";

            // soapRequestdata wraps the MRREQ in the envelope for this method.
            String sRequest = soapRequestdata(sdata, method);
            // Posted to AppService.asmx, unlike login which uses service.asmx.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sRequest.getBytes())
                    .setTag(method)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // Closed first so every branch below, even the empty reply, leaves no
                            // dialog.
                            closeProgressDialog();
                            // An empty reply ends here silently: no message, and the member stays
                            // on this screen.
                            if (response.isEmpty()) {
                                return;
                            }
                            try {
                                // The JSON is cut from the first "{" to the last "}" of the SOAP
                                // reply; with no brace substring throws into the catch below.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                String stcode = mrresp.getString("STCODE");
                                // STCODE is stored in ResponseString whatever the outcome.
                                ResponseString.setStcode(stcode);
                                Object objectType = mrresp.get("STMSG");

                                // STCODE "0" with a plain string STMSG goes to the else branch, so
                                // its message is shown and no report opens.
                                if (stcode.equals("0") && (objectType instanceof JSONArray || objectType instanceof JSONObject)) {
                                    ArrayList<T> rows = new ArrayList<>();
                                    if (objectType instanceof JSONArray) {
                                        JSONArray array = (JSONArray) objectType;
                                        // Rows keep the server's order.
                                        for (int i = 0; i < array.length(); i++) {
                                            rows.add(getRow(array.getJSONObject(i)));
                                        }
                                    } else {
                                        // A lone object becomes a list with one row.
                                        rows.add(getRow((JSONObject) objectType));
                                    }
                                    // Stored before the start, because the report screen reads the
                                    // rows in its own onCreate.
                                    setRows(rows);

                                    Intent intent = new Intent(ReportDateInput.this, reportPage);
                                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    startActivity(intent);
                                    // This input closes, so Back from the report goes to the
                                    // screen underneath it.
                                    finish();
                                } else {
                                    ResponseString.setStmsg(mrresp.getString("STMSG"));
                                    toastValidationMessage(ReportDateInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                // A malformed reply or a failing getRow gives the generic error
                                // message.
                                toastValidationMessage(ReportDateInput.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            closeProgressDialog();
                            Crashlytics.logException(error);
                            // A network failure gets the common error text rather than a server
                            // message.
                            toastValidationMessage(ReportDateInput.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            // Failures while building or queuing the request are logged only; no message is shown.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
