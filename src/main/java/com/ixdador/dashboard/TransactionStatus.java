/*
 * Looks up the status of one transaction by either its transaction number or the customer's mobile
 * number, requiring exactly one of the two, and opens the status report screen when the response
 * code is "0". The button handler validates the input, checks connectivity, then starts an async
 * request whose callback reads the shared ResponseString status code. Building the options menu
 * also refreshes Constants.membertype and Constants.rtlevel from ResponseString before choosing
 * which menu to show.
 */
package com.ixdador.dashboard;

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
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {
    EditText trnno, custmob;
    Button trnstatus_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.trnstatus)+ "</font>"));

        trnno = findViewById(R.id.trnno);
        custmob = findViewById(R.id.trn_custMob);
        trnstatus_btn = findViewById(R.id.btn_trnstatus);

        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lengths are checked, so whitespace counts as input; a single space in the
                // transaction number plus a mobile number fails the first check.
                String trnNo = trnno.getText().toString();
                String custMobile = custmob.getText().toString();
                // Exactly one of transaction number or customer mobile must be given
                if (trnNo.length() > 0 && custMobile.length() > 0) {
                    toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone) , com.norvalia.R.drawable.error);
                } else if (trnNo.length() == 0 && custMobile.length() == 0) {
                    toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenteranyone) , com.norvalia.R.drawable.error);
                } else {

                    try {
                        if (isInternetConnected(TransactionStatus.this)) {
                            // The field texts are read again here, so the empty one of the two is
                            // sent as "".
                            new AsynctaskTrnStatus(TransactionStatus.this, new TrnStatusCallback() {
                                @Override
                                public void run(ArrayList<TrnReportStatusGeSe> TrnReportStatusGeSeList) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent intent = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                        TransactionStatus.this.startActivity(intent);
                                        TransactionStatus.this.overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                        TransactionStatus.this.finish();
                                    } else {
                                        toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound) , com.norvalia.R.drawable.error);

                                    }
                                }
                            }, trnno.getText().toString(), custmob.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").onPreExecute("GetTransactionStatus");
                        } else {
                            toastValidationMessage(TransactionStatus.this, getResources().getString(com.norvalia.R.string.checkinternet) , com.norvalia.R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // A non-numeric value throws NumberFormatException; if the first parse succeeds and
            // the second fails, membertype is updated while rtlevel keeps its old value, no menu
            // is inflated, and the method still returns true.
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            MenuInflater menuInflater = getMenuInflater();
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

        // Back closes an open drawer first; otherwise HomePage is started with
        // FLAG_ACTIVITY_CLEAR_TOP and super.onBackPressed() then finishes this screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(TransactionStatus.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog is closed through BaseActivity whenever this screen leaves the
        // foreground.
        closeProgressDialog();

    }
}
