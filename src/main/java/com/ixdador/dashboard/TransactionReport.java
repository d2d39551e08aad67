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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Shows the rows of AsynctaskTrnReports.trnreportArray, filled by TransactionReportInput before it
 * opens this screen; the title is the "tag" extra. Tapping a row prints its receipt. Back returns
 * to ReportList, as the input screen's Back does.
 */
public class TransactionReport extends BaseActivity {
    ListView lv;
    ArrayList<TrnReportStatusGeSe> trnreportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        String tag = getIntent().getStringExtra("tag");
        if (tag == null) {
            tag = getResources().getString(R.string.trnreport);
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + tag + "</font>"));

        trnreportArray = AsynctaskTrnReports.trnreportArray;
        if (trnreportArray == null) {
            trnreportArray = new ArrayList<>();
        }
        lv = (ListView) findViewById(R.id.list_rows);
        lv.setEmptyView(findViewById(R.id.txt_norecord));
        lv.setAdapter(new TrnReportAdapter(this, trnreportArray, true));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrnReportStatusGeSe item = trnreportArray.get(position);
                doWebViewPrint(TransactionReport.this, item.getTrnNo(), item.getTrnDate(), item.getService(), item.getCustomerMob(), item.getStatusText(), item.getAmount());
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
            finish();
            Intent intent = new Intent(TransactionReport.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Rows of a transaction report or status lookup. The status lookup carries no discount, so
     * withDiscount leaves it out.
     */
    static class TrnReportAdapter extends ArrayAdapter<TrnReportStatusGeSe> {
        private final boolean withDiscount;

        TrnReportAdapter(Context context, ArrayList<TrnReportStatusGeSe> rows, boolean withDiscount) {
            super(context, R.layout.report_list_row, rows);
            this.withDiscount = withDiscount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.report_list_row, parent, false);
            }
            TrnReportStatusGeSe item = getItem(position);
            ImageView icon = (ImageView) row.findViewById(R.id.rpt_icon);
            // getIcon() is 0 when no drawable carries the operator's image name
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.rpt_title)).setText(item.getService());
            ((TextView) row.findViewById(R.id.rpt_amount)).setText(getContext().getString(R.string.app2_amount, item.getAmount()));
            StringBuilder detail = new StringBuilder(getContext().getString(R.string.app2_row_transaction,
                    item.getTrnNo(), item.getCustomerMob(), item.getTrnDate(), item.getOPRID()));
            if (withDiscount) {
                detail.append("\n").append(getContext().getString(R.string.app2_row_discount, item.getRTDiscountP(), item.getRTDiscountR()));
            }
            // A member's report (distributor) names the member of each row
            if (item.getFirmname() != null) {
                detail.append("\n").append(getContext().getString(R.string.app2_row_member, item.getFirmname(), item.getMembercod()));
            }
            ((TextView) row.findViewById(R.id.rpt_detail)).setText(detail.toString());
            String status = item.getStatusText();
            if (item.getStatusMsg() != null) {
                status = status + " " + item.getStatusMsg();
            }
            ((TextView) row.findViewById(R.id.rpt_status)).setText(status);
            return row;
        }
    }
}
