/*
 * Collects the filters for a transaction report (a date range, a status, an operator and, for one
 * member level, a member) and sends them in a report request, opening the report screen when the
 * response code is "0". Status labels are mapped to ids through a map built from two parallel
 * string arrays. The operator list is filled from a network task when it starts empty. The dates
 * live in static int fields with 1-based months, written by the pickers and passed to
 * validateDate, while the request sends the text shown in the date fields.
 */
package com.ixdador.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;
import com.ixdador.adapter.AutoCompleteAdapter2;
import com.ixdador.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TransactionReportInput extends BaseActivity {
    Spinner spinnerStatus;
    Spinner spinnerOperator;
    Button trnreport_btn;
    AutoCompleteTextView etMemberName;
    Calendar calendar;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    TextView dateToEdit;
    TextView dateFromEdit;
    /**
     * Being static, these are shared by every instance of this activity; months are stored 1-based
     * and turned back to 0-based only when a picker dialog is seeded.
     */
    static int fromyear, frommonth, fromday, toyear, tomonth, today;
    ArrayList<OperatorListGeSe> operatorOption;
    /**
     * Maps each status label shown in the spinner to the id at the same index in R.array.statusID;
     * submit looks the id up by the selected label's text.
     */
    HashMap<String, String> detailStatus;
    String currentdate, frmdate, todate, stusId, opertorID;
    /**
     * Stays null unless the member search branch in onCreate runs.
     */
    ArrayList<AutocompletetextviewGeSe> memberList = null;
    AutoCompleteAdapter2 adapter;
    /**
     * Set only when a suggestion is picked from the list. Any later edit of the field clears it
     * to "", so only the member last picked and still shown is sent.
     */
    private String selectedMcode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        // The type check keeps an already installed ExceptionHandler from being replaced each time
        // the activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.trnreport)+ "</font>"));

        trnreport_btn = findViewById(R.id.btn_trnreport);
        detailStatus =new HashMap<>();
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);

        etMemberName = findViewById(R.id.autoCompleteTextView1);

        // Member search is only offered one level above retailer
        if (Constants.membertype == Constants.rtlevel-1) {
            // If GetList returns null, no adapter is attached, so the field is shown but offers no
            // suggestions.
            memberList = GetList(this, "");
            if (memberList != null) {
                adapter = new AutoCompleteAdapter2(TransactionReportInput.this, R.layout.autocompletetextview_layout, memberList);
                // Suggestions start only once three characters have been typed.
                etMemberName.setThreshold(3);
                etMemberName.setAdapter(adapter);
            }
            etMemberName.setVisibility(View.VISIBLE);

            etMemberName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The count check skips the pick when the filtered list is empty; otherwise
                    // the code of the tapped row is kept for the request.
                    if (adapter.getCount() > 0) {
                        closeKeyboard(TransactionReportInput.this);
                        selectedMcode = adapter.getItem(position).getAmcode();
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // A pick replaces the text before its click listener runs, so this clears only a code
            // that the field no longer shows.
            etMemberName.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedMcode = "";
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }



        spinnerStatus = findViewById(R.id.trn_status);
        spinnerOperator = findViewById(R.id.trn_operator);


        String[] statusOptions = getResources().getStringArray(R.array.statusOption);
        String[] statusIds = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statusOptions));
        // Pairs labels and ids by index, so both arrays must list their entries in the same order;
        // a repeated label keeps the id of its last occurrence.
        for (int i = 0; i < statusOptions.length; i++) {
            detailStatus.put(statusOptions[i], statusIds[i]);
        }
        SpinnerAdapter statusAdapter = new SpinnerAdapter(TransactionReportInput.this,
                com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, statusList);

        spinnerStatus.setAdapter(statusAdapter);

        operatorOption = new ArrayList<>();
        // The empty list created on the line above is replaced at once by this result.
        operatorOption = getAllOPeratorList(this);

        // On an empty list, operators are fetched over the network; the callback swaps in the new
        // list and a fresh adapter, so positions read on submit always refer to the list currently
        // in operatorOption.
        if (operatorOption.isEmpty()) {
            new AsynctaskOperatorList(this, new operatorListCallback() {
                @Override
                public void run(ArrayList<OperatorListGeSe> operatorList) {
                    operatorOption = operatorList;
                    AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(TransactionReportInput.this, com.norvalia.R.layout.listview_raw, operatorOption);
                    spinnerOperator.setAdapter(operatorAdapter);
                }
            }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).onPreExecute("GetServiceList");
        }

        // Until any fetch returns, the spinner holds an adapter over the current (possibly empty)
        // list.
        AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(TransactionReportInput.this, com.norvalia.R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(operatorAdapter);

        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a value of 2 is stored as 3 and shown as 3 in the date
        // text.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Both fields start at the current date, unpadded as day/month/year, so a day of 7 in
        // month 3 appears as "7/3/" followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // A new dialog is built on each click and seeded with the last chosen values;
                // frommonth - 1 converts back to the 0-based month the dialog expects.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromday = day;
                        frommonth = month + 1;
                        fromyear = year;
                        // Text set here ends with a space that the initial text lacks; frmdate is
                        // read from this text on submit, so a picked date is sent with that
                        // trailing space.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();


            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // Works like the from-date picker, reading and writing only the to-date fields.
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (from date, to date, status, operator), and only the first
                // failure shows a message and takes focus.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateFromEdit.requestFocus();

                } else if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateToEdit.requestFocus();
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();

                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                    spinnerOperator.requestFocus();

                } else {
                    stusId = detailStatus.get(spinnerStatus.getSelectedItem().toString());

                    // The operator's SMS code is taken by spinner position, which only matches
                    // because the spinner adapter is built from this same list.
                    opertorID = operatorOption.get(spinnerOperator.getSelectedItemPosition()).getSMSCode();
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();
                    // Validation uses the int date fields rather than the text, and the request is
                    // sent only when it returns true.
                    boolean valdate = validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                    if (valdate == true) {

                        try {
                            if (isInternetConnected(TransactionReportInput.this)) {
                                // Both branches send the same request; this one also passes
                                // selectedMcode, which is "" when no member was picked or the
                                // field was edited after the pick.
                                if (Constants.membertype == Constants.rtlevel-1) {
                                    new AsynctaskTrnReports(TransactionReportInput.this, new TrnReportCallback() {
                                        @Override
                                        public void run(ArrayList<TrnReportStatusGeSe> TrnReportStatusGeSeList) {
                                            // Success is read from ResponseString.getStcode()
                                            // rather than from the list handed to the callback.
                                            if (ResponseString.getStcode().equals("0")) {
                                                Intent intent = new Intent(TransactionReportInput.this, TransactionReport.class);
                                                intent.putExtra("tag",  getResources().getString(R.string.trnreport));
                                                TransactionReportInput.this.startActivity(intent);
                                                TransactionReportInput.this.overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                                // Finishing removes this input screen from the back
                                                // stack once the report screen has been started.
                                                TransactionReportInput.this.finish();
                                            } else {
                                                // Any code other than "0" keeps the user on this
                                                // screen with a not-found message.
                                                toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), com.norvalia.R.drawable.error);

                                            }
                                        }
                                    }, frmdate, todate, opertorID, stusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID","STATUSMSG",selectedMcode).onPreExecute("GetTransactionReport");
                                } else {
                                    new AsynctaskTrnReports(TransactionReportInput.this, new TrnReportCallback() {
                                        @Override
                                        public void run(ArrayList<TrnReportStatusGeSe> TrnReportStatusGeSeList) {
                                            if (ResponseString.getStcode().equals("0")) {
                                                Intent intent = new Intent(TransactionReportInput.this, TransactionReport.class);
                                                intent.putExtra("tag",  getResources().getString(R.string.trnreport));
                                                TransactionReportInput.this.startActivity(intent);
                                                TransactionReportInput.this.overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                                TransactionReportInput.this.finish();
                                            } else {
                                                toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), com.norvalia.R.drawable.error);

                                            }
                                        }
                                    }, frmdate, todate, opertorID, stusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID","STATUSMSG").onPreExecute("GetTransactionReport");
                                }
                            } else {
                                toastValidationMessage(TransactionReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Reads Constants.membertype and rtlevel as they currently stand; members at or above
            // rtlevel get the menu_rt menu, all others the sign-out menu.
            if (Constants.membertype >=Constants.rtlevel) {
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
        // Returns true for every item, including ones neither branch handles.
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }

        return true;
    }


    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; fullLayout comes from BaseActivity and may be null.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Otherwise this screen finishes and ReportList is started with
            // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing ReportList in
            // the task.
            finish();
            Intent intent = new Intent(TransactionReportInput.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TransactionReportInput.this.startActivity(intent);
        }
    }


}
