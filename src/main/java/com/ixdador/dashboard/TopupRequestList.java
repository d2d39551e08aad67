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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the top-up requests that the home tile loaded (AsynctaskTopupRequestList.trlArray). A
 * row's Receipt button downloads the request's receipt (ImageDownload) and opens it with
 * showFile. Back returns home.
 */
public class TopupRequestList extends BaseActivity {
    ListView lv;
    ArrayList<TRLDefaultGeSe> trlArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.topuprequestlist) + "</font>"));

        trlArray = AsynctaskTopupRequestList.trlArray;
        if (trlArray == null) {
            trlArray = new ArrayList<>();
        }
        lv = (ListView) findViewById(R.id.list_rows);
        lv.setEmptyView(findViewById(R.id.txt_norecord));
        lv.setAdapter(new TRLAdapter(this, trlArray));
    }

    /**
     * Downloads the receipt of one top-up request. An image is shown by ImageDownload itself (and
     * saved where storage allows); a saved file comes back here and is opened.
     */
    void getReceipt(String orderId) {
        try {
            if (isInternetConnected(TopupRequestList.this)) {
                new ImageDownload(TopupRequestList.this, new fileCallback() {
                    @Override
                    public void run(File file) {
                        if (ResponseString.getStcode().equals("0")) {
                            if (file != null) {
                                showFile(file, TopupRequestList.this);
                            }
                        } else {
                            toastValidationMessage(TopupRequestList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                }, orderId).onPreExecute("GetTopupRequestReceipt");
            } else {
                toastValidationMessage(TopupRequestList.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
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
            Intent intent = new Intent(TopupRequestList.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    class TRLAdapter extends ArrayAdapter<TRLDefaultGeSe> {

        TRLAdapter(Context context, ArrayList<TRLDefaultGeSe> rows) {
            super(context, R.layout.report_list_row, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.report_list_row, parent, false);
            }
            final TRLDefaultGeSe item = getItem(position);
            ((TextView) row.findViewById(R.id.rpt_title)).setText(item.getFirmName());
            ((TextView) row.findViewById(R.id.rpt_amount)).setText(getContext().getString(R.string.app2_amount, item.getTopupAmt()));
            ((TextView) row.findViewById(R.id.rpt_detail)).setText(getContext().getString(R.string.app2_row_topuprequest,
                    item.getOrderId(), item.getMemberCode(), item.getOrderAmt(), item.getBankName(), item.getPaymentMode(),
                    item.getDiscPer(), item.getDiscRs(), item.getOrderDate(), item.getWTN()));
            ((TextView) row.findViewById(R.id.rpt_status)).setVisibility(View.GONE);
            Button btnReceipt = (Button) row.findViewById(R.id.rpt_receipt);
            btnReceipt.setVisibility(View.VISIBLE);
            btnReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReceipt(item.getOrderId());
                }
            });
            return row;
        }
    }
}
