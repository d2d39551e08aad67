/*
 * Android screen that registers a new member under the signed-in user. It fills the state spinner
 * from the local state table, then fetches the pattern (discount) list and then the group list in
 * a chain of async tasks, and refills both spinners from local tables once the group task reports
 * back. Only when the member type is one below the RT level does it also fetch membership schemes,
 * which makes a scheme choice required. The register button checks the form, sends a
 * MemberRegistration request, and on success shows a dialog that resets the form and reloads the
 * member list. The screen shares static state with other code: `ResponseString` holds the last
 * server status, and `Constants.membertype` and `Constants.rtlevel` decide whether schemes are
 * fetched and which menu is shown.
 */
package com.ixdador.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;
import com.ixdador.adapter.SPPatternGroupAdapter;
import com.ixdador.adapter.SpinnerSchemeAdapter;

import java.util.ArrayList;

/**
 * Activity built on `BaseActivity`, which supplies the progress dialog, connectivity check, list
 * loaders and drawer layout used here. It also calls static helpers on `BasePage` directly.
 */
public class Registration extends BaseActivity {
    private EditText editMobile, editEmail, editFirm, editFname, editLname, editPincode;
    private EditText etCity, etAddress;
    Spinner spinnerDiscount, spinnerGroup, spinnerScheme, spinnerState;
    private EditText editAadharno, editPanno;
    Button rgstrButton;
    /**
     * Of these fields only `schemeId` starts as "", so a registration without schemes sends an
     * empty scheme id. The other strings are null until the click handler fills them.
     */
    String firm, fname, lname, mobile, email, groupId, discountId, schemeId = "";
    String address, city;
    /**
     * Each list backs the spinner of the same kind. The click handler indexes these lists with
     * spinner positions, so a list and its adapter must always be replaced together.
     */
    ArrayList<PatternGroupGeSe> groupArray, patternArray, schemeArray;
    ArrayList<StateData> stateArray;
    SPStateAdapter stateAdapter;
    SPPatternGroupAdapter adapter, groupAdapter;
    SpinnerSchemeAdapter schemeAdapter;
    AsynctaskGroupList myGroup;
    AsynctaskSchemeList myScheme;
    AsynctaskPatternList myPattern;
    PatternGroupGeSe pggse;
    DatabaseHelper db;
    TextView txtScheme;

    /**
     * Set only by the `getScheme` callback. When true, a scheme is required and the state is
     * optional; when false, the state is required.
     */
    boolean isScheme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        // The crash handler is installed only when the current default is not already an
        // `ExceptionHandler`, so reopening this screen does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Registration.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag and passed through `Html.fromHtml` so that it
        // shows in white on the status-bar colored action bar.
        String titleApp = "<font color='#FFFFFF'>" + getResources().getString(R.string.txt_Registration) + "</font>";
        actionBar.setTitle(Html.fromHtml(titleApp));

        db = new DatabaseHelper(this);

        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editPanno = findViewById(R.id.pancard);
        editAadharno = findViewById(R.id.aadharno);
        editPincode = findViewById(R.id.pincode);
        rgstrButton = findViewById(R.id.btnRegister);
        spinnerDiscount = findViewById(R.id.sDiscount);
        spinnerGroup = findViewById(R.id.sGroup);
        spinnerScheme = findViewById(R.id.sScheme);
        txtScheme = findViewById(R.id.txtScheme);
        etCity = findViewById(R.id.et_city);
        spinnerState = findViewById(R.id.sState);
        etAddress = findViewById(R.id.et_address);
        try {
            // Both values are parsed only when neither is empty. If either is not numeric, the
            // `NumberFormatException` is logged and the `Constants` values keep whatever they held
            // before.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException n) {
            n.printStackTrace();
            Crashlytics.logException(n);
        }

        patternArray = new ArrayList<>();
        groupArray = new ArrayList<>();
        schemeArray = new ArrayList<>();
        stateArray = new ArrayList<>();
        // This replaces the empty list from the line above with the rows loaded from the state
        // table, before the state spinner is built.
        stateArray = GetStateList(Registration.this, DatabaseHelper.sqtable_StateInfo);
        refreshStateSpinner();

        // The progress dialog is closed later by the group callback, or by the scheme callback
        // when schemes are fetched.
        showProgressDialog(Registration.this);

        if (patternArray.isEmpty() || groupArray.isEmpty()) {
            if (isInternetConnected(Registration.this)) {
                try {
                    // The pattern callback ignores its list and only starts the group task. The
                    // group task is therefore not started until the pattern task reports back.
                    myPattern = new AsynctaskPatternList(Registration.this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> patternList) {
                            // `myGroup` is assigned below, before `myPattern` is started at the
                            // end of this block, so it is already set when this callback runs.
                            myGroup.onPreExecute("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");

                    myGroup = new AsynctaskGroupList(Registration.this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> groupDetailGeSe) {

                            // The group callback also ignores the list it receives. It reloads
                            // both lists through the local table helpers and then rebuilds both
                            // spinners, so the positions and lists match again.
                            patternArray = GetPatternList(Registration.this, DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
                            groupArray = GetGroupList(Registration.this, DatabaseHelper.sqtable_GroupListInfo, "GroupID", "GroupName");
                            refreshPatternSpinner();
                            refreshGroupSpinner();
                            // Schemes are offered only when the member type is exactly one below
                            // the RT level. For example, with rtlevel 4, a membertype of 3 fetches
                            // schemes, while 2 or 4 closes the dialog right away.
                            if (Constants.membertype == (Constants.rtlevel-1)) {
                                getScheme();
                            } else {
                                closeProgressDialog();
                            }
                        }
                    }, "GROUPID", "GROUPNAME");
                    myPattern.onPreExecute("GetPatternList", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else {
                toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } else {
            refreshPatternSpinner();
            refreshGroupSpinner();
            if (Constants.membertype == (Constants.rtlevel-1)) {
                getScheme();
            } else {
                closeProgressDialog();
            }
        }
       rgstrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled so repeated taps cannot send duplicate requests. Each
                // failed check below turns it back on before returning, and the request callback
                // or the no-internet branch turns it on after sending.
                rgstrButton.setEnabled(false);
                if (editFirm.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }


                if (editFname.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }

                if (editLname.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
                    editLname.requestFocus();
                    return;
                }

                if (editMobile.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }

                // The mobile number must be exactly 10 characters. For example, "98765" or a
                // 12-digit number is rejected here.
                if (editMobile.getText().toString().length() != 10) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    return;
                }
                // `getSelectedItemPosition` is negative, that is `AdapterView.INVALID_POSITION`,
                // only when nothing is selected, for example when the spinner's list is empty.
                if (spinnerDiscount.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterdiscount), com.norvalia.R.drawable.error);
                    spinnerDiscount.requestFocus();
                    return;
                }
                if (spinnerGroup.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsentergroup), com.norvalia.R.drawable.error);
                    spinnerGroup.requestFocus();
                    return;
                }
                // The scheme spinner is required only when the scheme fetch succeeded. Otherwise
                // the state spinner takes its place as the required choice.
                if (isScheme) {
                    if (spinnerScheme.getSelectedItemPosition() < 0) {
                        rgstrButton.setEnabled(true);
                        BasePage.toastValidationMessage(Registration.this, "Please Select Scheme", com.norvalia.R.drawable.error);
                        spinnerScheme.requestFocus();
                        return;
                    }
                } else {
                    if (spinnerState.getSelectedItemPosition() < 0) {
                        spinnerState.requestFocus();
                        BasePage.toastValidationMessage(Registration.this, "Please Select State", com.norvalia.R.drawable.error);
                        rgstrButton.setEnabled(true);
                        return;
                    }
                }
                email = editEmail.getText().toString();
                // Email is optional, so the format is checked only when something was typed.
                if (!email.isEmpty()) {
                    Boolean result = BasePage.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (result == false) {
                        rgstrButton.setEnabled(true);
                        BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }
                if (etAddress.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteradres), com.norvalia.R.drawable.error);
                    etAddress.requestFocus();
                    return;
                }
                // The state id defaults to 0 and is sent as text, so "0" goes out when no state is
                // selected.
                int State = 0;
                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                address = etAddress.getText().toString();
                city = etCity.getText().toString();
                mobile = editMobile.getText().toString();

                // The selected positions are valid indexes here, because the checks above ruled
                // out -1 and each adapter was built from the same list it indexes.
                discountId = patternArray.get(spinnerDiscount.getSelectedItemPosition()).getPatternId();
                groupId = groupArray.get(spinnerGroup.getSelectedItemPosition()).getGroupId();
                // With the scheme list shown the state is not required: with no state chosen,
                // for example an empty state table, State stays 0.
                if (spinnerState.getSelectedItemPosition() >= 0) {
                    State = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                }

                if (isScheme) {
                    // `schemeArray` is the list handed over by the scheme callback, so its
                    // position matches `spinnerScheme`.
                    pggse = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                    schemeId = pggse.getSchemeId();
                }

                try {
                    if (BasePage.isInternetConnected(Registration.this)) {
                        // The arguments are positional, so their order must match what
                        // `AsyncTaskCommon` expects: name, firm, surname, mobile, email, group,
                        // discount, scheme, PAN, Aadhaar, city, state, pincode, an empty string,
                        // and address.
                        AsyncTaskCommon myTask = new AsyncTaskCommon(Registration.this, new callback() {
                            @Override
                            public void run(String result) {
                                rgstrButton.setEnabled(true);
                                // The task leaves its result in the static `ResponseString`.
                                // Status "0" means the registration succeeded, and any other code
                                // shows the server message as an error toast.
                                if (ResponseString.getStcode().equals("0")) {   //successfully update
                                    AlertDialog.Builder alert = new AlertDialog.Builder(Registration.this);
                                    alert.setTitle(R.string.app_name);
                                    alert.setMessage(ResponseString.getStmsg());
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Most inputs are cleared and three spinners go back
                                            // to their first item, so the same screen can register
                                            // another member.
                                            editEmail.setText("");
                                            editFirm.setText("");
                                            editFname.setText("");
                                            editLname.setText("");
                                            editMobile.setText("");
                                            editPanno.setText("");
                                            editPincode.setText("");
                                            editAadharno.setText("");
                                            spinnerGroup.setSelection(0);
                                            spinnerDiscount.setSelection(0);
                                            spinnerState.setSelection(0);
                                            editFirm.requestFocus();
                                            if (isScheme) {
                                                // Setting the same adapter again returns the scheme
                                                // spinner to its first item.
                                                spinnerScheme.setAdapter(schemeAdapter);
                                            }

                                            dialog.dismiss();
                                            BasePage.closeProgressDialog();
                                            // The member list is reloaded only after the user
                                            // confirms the success dialog.
                                            GetmemberList();
                                        }
                                    });
                                    alert.show();
                                } else {
                                    BasePage.toastValidationMessage(Registration.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            }
                        }, fname, firm, lname, mobile, email, groupId, discountId,
                                schemeId, editPanno.getText().toString(),
                                editAadharno.getText().toString(),
                                city, "" + State, editPincode.getText().toString(),
                                "", address);
                        myTask.onPreExecute("MemberRegistration");
                    } else {
                        toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet),
                                com.norvalia.R.drawable.error);
                        rgstrButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Crashlytics.logException(e);
                }
                if (ResponseString.getStcode().equals("0")) {
                    try {
                        if (isInternetConnected(Registration.this)) {
                            AsynctaskMemberList myList = new AsynctaskMemberList(Registration.this, new MemberListCallback() {
                                @Override
                                public void run(ArrayList<MemebrListGeSe> MemberArray) {
                                }
                            }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                            myList.onPreExecute("GetMemberList");
                        } else {
                            toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet),
                                    com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        Crashlytics.logException(e);
                    }
                }
            }

        });

    }
    /**
     * Starts the `GetMembershipSchemeList` request. On status "0", it shows the scheme spinner and
     * label, builds the scheme adapter from the returned list, and sets `isScheme`. On any other
     * status it hides both and clears `isScheme`. Either way it closes the progress dialog opened
     * in `onCreate`.
     */
    void getScheme() {
        if (isInternetConnected(Registration.this)) {
            try {
                myScheme = new AsynctaskSchemeList(Registration.this, new PGinterface() {
                    @Override
                    public void run(ArrayList<PatternGroupGeSe> schemeList) {
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            schemeArray = schemeList;
                            schemeAdapter = new SpinnerSchemeAdapter(Registration.this, com.norvalia.R.layout.listview_raw, schemeArray);
                            spinnerScheme.setAdapter(schemeAdapter);
                            spinnerScheme.setVisibility(View.VISIBLE);
                            txtScheme.setVisibility(View.VISIBLE);
                            isScheme = true;
                        } else {
                            spinnerScheme.setVisibility(View.GONE);
                            txtScheme.setVisibility(View.GONE);
                            isScheme = false;
                        }
                        closeProgressDialog();
                    }
                    }, "SCMID", "SCMNAME");

                myScheme.onPreExecute("GetMembershipSchemeList");
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        // Users at or above the RT level get the RT menu, for example membertype 4 with rtlevel 4.
        // Anyone below gets only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            mi.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            mi.inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out and recharge status are handled. Every item, handled or not, returns true, so
        // none is passed on to the superclass.
        if (item.getItemId() == R.id.action_signout) {
            logout(Registration.this);
        }
        else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(Registration.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer. Otherwise it finishes this screen and
        // returns to `HomePage`; `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing `HomePage` and
        // clears the activities above it.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent launchNewIntent = new Intent(Registration.this, HomePage.class);
            launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchNewIntent);
        }
    }

    /**
     * A new adapter is built on each call, and the spinner's selection is reset with it. A null
     * list leaves the old adapter in place, and exceptions are logged instead of thrown.
     */
    public void refreshGroupSpinner() {
        try {
            if (groupArray != null) {
                groupAdapter = new SPPatternGroupAdapter(Registration.this, com.norvalia.R.layout.listview_raw, groupArray, false);
                groupAdapter.notifyDataSetChanged();
                spinnerGroup.setAdapter(groupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same pattern as `refreshGroupSpinner`, built from `patternArray` for the discount spinner.
     * The last adapter argument is true here and false for groups.
     */
    public void refreshPatternSpinner() {
        try {
            if (patternArray != null) {
                adapter = new SPPatternGroupAdapter(Registration.this, com.norvalia.R.layout.listview_raw, patternArray, true);
                adapter.notifyDataSetChanged();
                spinnerDiscount.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the state spinner from `stateArray`, which is loaded from the local state table in
     * `onCreate`.
     */
    public void refreshStateSpinner() {
        try {
            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(Registration.this, com.norvalia.R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Requests the member list after a successful registration. The callback discards the list,
     * this method does not check connectivity first, and exceptions are only printed, not sent to
     * Crashlytics.
     */
    private void GetmemberList() {
        try {
                AsynctaskMemberList myList = new AsynctaskMemberList(Registration.this, new MemberListCallback() {
                    @Override
                    public void run(ArrayList<MemebrListGeSe> MemberArray) {
                    }
                }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                myList.onPreExecute("GetMemberList");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
