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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Shows the outstanding of each member, as AsynctaskMemberOutstanding loaded it for the wallet
 * chosen in ReportList (AsynctaskMemberOutstanding.moutstandingArray). Back returns to ReportList.
 */
public class MemberOutstanding extends BaseActivity {
    ListView lv;
    ArrayList<MOutstandingGeSe> moutstandingArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberoutstanding);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.moutstanding) + "</font>"));

        moutstandingArray = AsynctaskMemberOutstanding.moutstandingArray;
        if (moutstandingArray == null) {
            moutstandingArray = new ArrayList<>();
        }
        lv = (ListView) findViewById(R.id.list_rows);
        lv.setEmptyView(findViewById(R.id.txt_norecord));
        lv.setAdapter(new MOutstandingAdapter(this, moutstandingArray));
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
            finish();
            Intent intent = new Intent(MemberOutstanding.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    static class MOutstandingAdapter extends ArrayAdapter<MOutstandingGeSe> {

        MOutstandingAdapter(Context context, ArrayList<MOutstandingGeSe> rows) {
            super(context, R.layout.report_list_row, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.report_list_row, parent, false);
            }
            MOutstandingGeSe item = getItem(position);
            ((TextView) row.findViewById(R.id.rpt_title)).setText(item.getFirmName());
            ((TextView) row.findViewById(R.id.rpt_amount)).setText(getContext().getString(R.string.app2_amount, item.getOutstanding()));
            ((TextView) row.findViewById(R.id.rpt_detail)).setText(getContext().getString(R.string.app2_row_outstanding,
                    item.getMemberCode(), item.getRefill(), item.getReceived(), item.getDebit()));
            ((TextView) row.findViewById(R.id.rpt_status)).setVisibility(View.GONE);
            return row;
        }
    }
}
