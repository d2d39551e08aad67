package com.ixdador.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Mini statement: the last recharges that AsynctaskLastRecharge loaded before this screen was
 * opened. The "returnPage" extra says where Back goes: "report" to ReportList, else HomePage.
 * Tapping a row prints its receipt.
 */
public class LastRecharge extends BaseActivity {
    ListView lv;
    String returnPage;
    ArrayList<LastRechargeGeSe> lastRechargeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ministatement) + "</font>"));

        returnPage = getIntent().getStringExtra("returnPage");

        lastRechargeArray = AsynctaskLastRecharge.lastRechargeArray;
        if (lastRechargeArray == null) {
            lastRechargeArray = new ArrayList<>();
        }
        lv = (ListView) findViewById(R.id.list_rows);
        lv.setEmptyView(findViewById(R.id.txt_norecord));
        lv.setAdapter(new LastRechargeAdapter(this, lastRechargeArray));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LastRechargeGeSe item = lastRechargeArray.get(position);
                doWebViewPrint(LastRecharge.this, item.getTrnNo(), item.getTrnDate(), item.getServiceName(), item.getCustomerNo(), item.getStatus(), item.getAmount());
            }
        });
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
            // Opened from the report list ("report") or from the drawer ("home"); both callers
            // finished themselves, so the page is started again.
            finish();
            Intent intent;
            if ("report".equals(returnPage)) {
                intent = new Intent(LastRecharge.this, ReportList.class);
            } else {
                intent = new Intent(LastRecharge.this, HomePage.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    static class LastRechargeAdapter extends ArrayAdapter<LastRechargeGeSe> {

        LastRechargeAdapter(Context context, ArrayList<LastRechargeGeSe> rows) {
            super(context, R.layout.report_list_row, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.report_list_row, parent, false);
            }
            LastRechargeGeSe item = getItem(position);
            ((TextView) row.findViewById(R.id.rpt_title)).setText(item.getServiceName());
            ((TextView) row.findViewById(R.id.rpt_amount)).setText(getContext().getString(R.string.app2_amount, item.getAmount()));
            ((TextView) row.findViewById(R.id.rpt_detail)).setText(getContext().getString(R.string.app2_row_lastrecharge,
                    item.getTrnNo(), item.getCustomerNo(), item.getTrnDate(), item.getOprId()));
            String status = item.getStatus();
            if (item.getStatusMsg() != null) {
                status = status + " " + item.getStatusMsg();
            }
            ((TextView) row.findViewById(R.id.rpt_status)).setText(status);
            return row;
        }
    }
}
