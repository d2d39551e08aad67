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

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Lists the member's children as stored in the local ChildUserInfo table (BasePage.GetList(),
 * the same list ReportList checks before opening this screen). Back returns to ReportList.
 */
public class MemberList extends BaseActivity {
    ListView lv;
    ArrayList<MemebrListGeSe> memberArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberlst) + "</font>"));

        // GetList reads through the database helper that setContentView has just opened
        memberArray = GetList();
        lv = (ListView) findViewById(R.id.list_rows);
        lv.setEmptyView(findViewById(R.id.txt_norecord));
        lv.setAdapter(new MemberListAdapter(this, memberArray));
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
            Intent intent = new Intent(MemberList.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    static class MemberListAdapter extends ArrayAdapter<MemebrListGeSe> {

        MemberListAdapter(Context context, ArrayList<MemebrListGeSe> rows) {
            super(context, R.layout.report_list_row, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.report_list_row, parent, false);
            }
            MemebrListGeSe item = getItem(position);
            ((TextView) row.findViewById(R.id.rpt_title)).setText(item.getFirmName());
            ((TextView) row.findViewById(R.id.rpt_amount)).setText(getContext().getString(R.string.app2_amount, item.getBalance()));
            ((TextView) row.findViewById(R.id.rpt_detail)).setText(getContext().getString(R.string.app2_row_member_list,
                    item.getMemebrName(), item.getMemberCode(), item.getMobileNo(), item.getCommision(), item.getDMRBal()));
            ((TextView) row.findViewById(R.id.rpt_status)).setVisibility(View.GONE);
            return row;
        }
    }
}
