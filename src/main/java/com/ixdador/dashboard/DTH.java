package com.ixdador.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.Interfaces.clearControl;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * DTH recharge: operator (service type "2"), customer id and amount, then the payment choice of
 * paymentOption; a wallet recharge goes through RechargesWebServiceCall, which clears the form on
 * success through onClearControl.
 */
public class DTH extends BaseActivity implements clearControl {
    Spinner spOperator;
    EditText etNumber, etAmount;
    Button btnRecharge;
    ArrayList<OperatorListGeSe> operatorArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.lbl_dth) + "</font>"));

        spOperator = (Spinner) findViewById(R.id.sp_operator);
        etNumber = (EditText) findViewById(R.id.et_rchnumber);
        etAmount = (EditText) findViewById(R.id.et_rchamount);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);

        // The operators of this service type from the stored service list; item 0 is the
        // "Operator" prompt with an empty SMS code.
        operatorArray = OperatorList(this, "2", "", "");
        spOperator.setAdapter(new AdapterTrnReportOperator(this, com.norvalia.R.layout.listview_raw, operatorArray));

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = spOperator.getSelectedItemPosition();
                String number = etNumber.getText().toString().trim();
                String amount = etAmount.getText().toString().trim();
                if (position < 0 || operatorArray.get(position).getSMSCode().isEmpty()) {
                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                } else if (number.isEmpty()) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsenterdthno), com.norvalia.R.drawable.error);
                } else if (amount.isEmpty()) {
                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                } else {
                    closeKeyboard(DTH.this);
                    paymentOption(DTH.this, number, Double.parseDouble(amount), "2", "DoRecharge", operatorArray.get(position).getSMSCode());
                }
            }
        });
    }

    @Override
    public void onClearControl() {
        spOperator.setSelection(0);
        etNumber.setText("");
        etAmount.setText("");
    }

    /**
     * A recharge here takes no wallet choice; the 0 of a refused recharge leaves the form as it
     * is, so the member can correct it.
     */
    @Override
    public void selectCall(int index) {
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
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // HomePage finished itself when it opened this screen; CLEAR_TOP reuses one if any.
            Intent intent = new Intent(DTH.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
