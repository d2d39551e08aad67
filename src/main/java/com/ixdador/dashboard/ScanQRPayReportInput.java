package com.ixdador.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Input of the scan-and-pay report: a from/to date, then the PGCMN_TransactionReport request.
 * Its rows are kept in scanArray, which ScanQRPayReport shows. ReportList stays underneath, so
 * Back just closes this screen.
 */
public class ScanQRPayReportInput extends BaseActivity {
    /**
     * Rows of the last report request, read by ScanQRPayReport when it is created.
     */
    public static ArrayList<ScanPayReportGeSe> scanArray = new ArrayList<>();
    TextView dateFromEdit, dateToEdit;
    Button report_btn;
    Calendar calendar;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Months are held 1-based, as in TransactionReportInput.
     */
    int fromyear, frommonth, fromday, toyear, tomonth, today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqrpayreportinput);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.scanandpay_report) + "</font>"));

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        report_btn = (Button) findViewById(R.id.btn_trnreport);

        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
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
            public void onClick(View arg0) {
                fromDatePickerDialog = new DatePickerDialog(ScanQRPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromday = day;
                        frommonth = month + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toDatePickerDialog = new DatePickerDialog(ScanQRPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateDate shows its own message for a reversed or future range
                if (validateDate(ScanQRPayReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    reportWebServiceCall(dateFromEdit.getText().toString(), dateToEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Sends PGCMN_TransactionReport for the date range; on STCODE "0" fills scanArray from the
     * STMSG rows (array or single object) and opens ScanQRPayReport, otherwise shows STMSG.
     */
    private void reportWebServiceCall(String fdate, String tdate) {
        try {
            if (!isInternetConnected(ScanQRPayReportInput.this)) {
                toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }
            showProgressDialog(ScanQRPayReportInput.this);

            String sdata = "<MRREQ>" +
                    "<REQTYPE>PGRPT</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<FDATE>" + fdate + "</FDATE>" +
                    "<TDATE>" + tdate + "</TDATE>" +
                    "</MRREQ>";

            String sRequest = soapRequestdata(sdata, "PGCMN_TransactionReport");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sRequest.getBytes())
                    .setTag("PGCMN_TransactionReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            closeProgressDialog();
                            if (response.isEmpty()) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                String stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);
                                Object objectType = object.get("STMSG");

                                if (stcode.equals("0") && (objectType instanceof JSONArray || objectType instanceof JSONObject)) {
                                    ArrayList<ScanPayReportGeSe> rows = new ArrayList<>();
                                    if (objectType instanceof JSONArray) {
                                        JSONArray array = (JSONArray) objectType;
                                        for (int i = 0; i < array.length(); i++) {
                                            rows.add(getRow(array.getJSONObject(i)));
                                        }
                                    } else {
                                        rows.add(getRow((JSONObject) objectType));
                                    }
                                    scanArray = rows;

                                    Intent intent = new Intent(ScanQRPayReportInput.this, ScanQRPayReport.class);
                                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    toastValidationMessage(ScanQRPayReportInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            closeProgressDialog();
                            Crashlytics.logException(error);
                            toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private ScanPayReportGeSe getRow(JSONObject row) throws Exception {
        ScanPayReportGeSe item = new ScanPayReportGeSe();
        item.setTid(row.getString("TID"));
        item.setTrnDate(row.getString("TRNDATE"));
        item.setCustMob(row.getString("CM"));
        item.setAmount(row.getString("AMT"));
        item.setWallet(row.getString("WT"));
        item.setRemarks(row.getString("RM"));
        item.setStatus(row.getString("STATUS"));
        item.setSptp(row.getString("SPTP"));
        return item;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            MenuInflater menuInflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
