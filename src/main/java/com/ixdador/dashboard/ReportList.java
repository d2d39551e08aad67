/*
 * Builds the report menu screen: it reads the member type and retailer level from the login
 * response, picks which report entries to list from them, and opens the matching screen when a row
 * is tapped. Rows are routed by comparing the displayed title text with string resources, so a
 * row's label decides where it leads. Most entries start another activity directly, while the mini
 * statement and member outstanding entries first run a background request and navigate only when
 * the stored response status code is "0". The parsed levels are kept in shared static Constants,
 * which the options menu reads again to choose its menu.
 */
package com.ixdador.dashboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.crashlytics.android.Crashlytics;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.ixdador.Beans.listview_data;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.Interfaces.clearControl;
import com.ixdador.R;
import com.ixdador.adapter.ListviewAdapter;

import java.util.ArrayList;

/**
 * Lists the reports available to the user, depending on the member type,
 * and opens the selected report.
 */

public class ReportList extends BaseActivity implements clearControl {

    /**
     * Report list view; it gets its adapter and click listener once, in onCreate.
     */
    ListView lv;
    /**
     * Entries shown for the current member level; set in onCreate before the adapter is built.
     */
    listview_data Reportlist[];
    ArrayList<MemebrListGeSe> memberArray;
    AlertDialog dialog;
    /**
     * Shared intent reused by the click branches and the async callbacks; each branch assigns a
     * new one before starting it.
     */
    Intent i;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);
        // The handler is installed only when the current default is not already one, so repeated
        // creations keep the existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so it renders in white on the status bar
        // coloured background.
        ab.setTitle(Html.fromHtml("<font color='" + "#FFFFFF" + "'>" + getResources().getString(R.string.txt_reports) + "</font>"));
        lv = findViewById(com.norvalia.R.id.list_report);
        memberArray = new ArrayList<>();

        // The labels are read once here to build the rows; the click listener reads the same
        // resources again to identify which row was tapped.
        String myledger = getResources().getString(R.string.lbl_myledger);
        String memberledger = getResources().getString(R.string.lbl_memberledger);
        String topuprcv = getResources().getString(R.string.topuprcv);
        String topuplist = getResources().getString(R.string.topuplist);
        String memberlist = getResources().getString(R.string.lbl_memberlst);
        String trnrep = getResources().getString(R.string.trnreport);
        String minist = getResources().getString(R.string.ministatement);
        String moutstanding = getResources().getString(R.string.moutstanding);
        String discmat = getResources().getString(R.string.discount_matrix);
        String prodorder = getResources().getString(R.string.prod_ord_status);
        String memberdiscledger = getResources().getString(R.string.lbl_memberdiscledger);
        String settlementreport = getResources().getString(R.string.settlement_report);
        String scanandpay = getResources().getString(com.norvalia.R.string.scanandpay_report);
        String i4tupi = getResources().getString(com.norvalia.R.string.i4t_upi_report);
        String i4tpayout = getResources().getString(com.norvalia.R.string.i4t_payout_report);
        String m_payout = getResources().getString(com.norvalia.R.string.m_payout_report);

        try {
            // Both values are updated only when both strings are non-empty. If either is empty, or
            // parsing throws NumberFormatException, Constants keep whatever values they already
            // held and the branches below use those.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // The report entries offered depend on the member's level relative to the retailer level
        if (Constants.membertype >= Constants.rtlevel) {
            // Member type at or above the retailer level gets 12 entries, with product order
            // status and settlement report but no member ledger, member list, outstanding or
            // top-up list. Example: type 5 with level 4 takes this branch.
            Reportlist = new listview_data[]
                    {
                            new listview_data(R.drawable.trnreport, trnrep),
                            new listview_data(R.drawable.ministatement, minist),
                            new listview_data(R.drawable.mlist, topuprcv),
                            new listview_data(R.drawable.myledger, myledger),
                            new listview_data(R.drawable.ecommerce_report, prodorder),
                            new listview_data(R.drawable.discount, discmat),
                            new listview_data(R.drawable.myledger, memberdiscledger),
                            new listview_data(com.norvalia.R.drawable.reports, settlementreport),
                            new listview_data(com.norvalia.R.drawable.ic_scan_pay, scanandpay),
                            new listview_data(com.norvalia.R.drawable.ic_scan_pay, i4tupi),
                            new listview_data(com.norvalia.R.drawable.moneytransfer, i4tpayout),
                            new listview_data(com.norvalia.R.drawable.moneytransfer, m_payout),
                    };
        }else if (Constants.membertype == (Constants.rtlevel - 1)) {
            // Exactly one level above retailer gets 13 entries, adding member ledger, member list,
            // member outstanding and top-up list. Example: type 3 with level 4 gives 3 == 4 - 1,
            // so this branch runs.
            Reportlist = new listview_data[]
                    {
                            new listview_data(R.drawable.trnreport, trnrep),
                            new listview_data(R.drawable.myledger, myledger),
                            new listview_data(R.drawable.topuprecive, topuprcv),
                            new listview_data(R.drawable.myledger, memberledger),
                            new listview_data(R.drawable.mlist, memberlist),
                            new listview_data(R.drawable.moutstanding, moutstanding),
                            new listview_data(R.drawable.topuprecive, topuplist),
                            new listview_data(R.drawable.discount, discmat),
                            new listview_data(R.drawable.myledger, memberdiscledger),
                            new listview_data(com.norvalia.R.drawable.ic_scan_pay, scanandpay),
                            new listview_data(com.norvalia.R.drawable.ic_scan_pay, i4tupi),
                            new listview_data(com.norvalia.R.drawable.moneytransfer, i4tpayout),
                            new listview_data(com.norvalia.R.drawable.moneytransfer, m_payout),
                    };
        } else {
            // Any other type, such as type 1 with level 4, gets this list of 13 entries.
            Reportlist = new listview_data[]
                    {
                            new listview_data(R.drawable.trnreport, trnrep),
                            new listview_data(R.drawable.myledger, myledger),
                            new listview_data(R.drawable.topuprecive, topuprcv),
                            new listview_data(R.drawable.myledger, memberledger),
                            new listview_data(R.drawable.mlist, memberlist),
                            new listview_data(R.drawable.moutstanding, moutstanding),
                            new listview_data(R.drawable.topuprecive, topuplist),
                            new listview_data(R.drawable.discount, discmat),
                            new listview_data(R.drawable.myledger, memberdiscledger),
                            new listview_data(com.norvalia.R.drawable.ic_scan_pay, scanandpay),
                            new listview_data(com.norvalia.R.drawable.ic_scan_pay, i4tupi),
                            new listview_data(com.norvalia.R.drawable.moneytransfer, i4tpayout),
                            new listview_data(com.norvalia.R.drawable.moneytransfer, m_payout),
                    };
        }

        // Each entry is drawn with the listview_item_row layout, whose txtTitle view the click
        // listener reads back.
        ListviewAdapter adapter = new ListviewAdapter(this, R.layout.listview_item_row,Reportlist);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {

                // The row view is cast to LinearLayout and its title text becomes the routing key
                // for the checks below.
                LinearLayout Itemclk = (LinearLayout) v;
                TextView txtvw = Itemclk.findViewById(R.id.txtTitle);
                String rname = txtvw.getText().toString();

                // The checks are separate ifs, not else-ifs, so every comparison runs and each
                // branch fires when the title equals its resource string.
                if (rname.equals(getResources().getString(R.string.lbl_myledger))) {
                    Log.d("in ledger ", "" + rname);
                    i = new Intent(ReportList.this, MyLedger.class);
                    // This and the other branches that call finish() remove ReportList from the
                    // back stack after the report starts.
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    ReportList.this.finish();
                }

                if (rname.equals(getResources().getString(R.string.lbl_memberledger))) {
                    i = new Intent(ReportList.this, MemberLedger.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    ReportList.this.finish();
                }

                if (rname.equals(getResources().getString(R.string.lbl_memberdiscledger))) {
                    i = new Intent(ReportList.this, MemberDiscLedgerReportInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    ReportList.this.finish();
                }

                // The scan and pay, UPI and both payout branches do not call finish(), so
                // ReportList stays beneath the report.
                if (rname.equals(getResources().getString(com.norvalia.R.string.scanandpay_report))) {
                    i = new Intent(ReportList.this, ScanQRPayReportInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                }

                if (rname.equals(getResources().getString(com.norvalia.R.string.i4t_upi_report))) {
                    i = new Intent(ReportList.this, DMRUPIReportInput.class);
                    // The UPI report receives service type "50" and its own title as intent
                    // extras.
                    i.putExtra("SPTP","50");
                    i.putExtra("type",rname);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                }

                if (rname.equals(getResources().getString(com.norvalia.R.string.m_payout_report))) {
                    // Both payout entries open the same report activity and differ only by
                    // Constants.SPTP ("46" here, "5" below), which is set on shared static state,
                    // not in the intent, so it is assigned before the activity starts.
                    Constants.SPTP="46";
                    i = new Intent(ReportList.this, DMRCMNMTReport.class);
                    startActivity(i);
                }

                if (rname.equals(getResources().getString(com.norvalia.R.string.i4t_payout_report))) {
                    Constants.SPTP="5";
                    i = new Intent(ReportList.this, DMRCMNMTReport.class);
                    startActivity(i);
                }

                if (rname.equals(getResources().getString(R.string.ministatement))) {
                    try {
                        // When offline no request is made and a check-internet toast is shown
                        // instead.
                        if (BasePage.isInternetConnected(ReportList.this)) {
                            // The request is started by calling onPreExecute with the method name
                            // directly; navigation happens only inside the callback.
                            new AsynctaskLastRecharge(ReportList.this, new LastRechargeCallback() {

                                @Override
                                public void run(ArrayList<LastRechargeGeSe> result) {
                                    // The callback ignores the result list and checks the status
                                    // code kept in ResponseString; only "0" opens LastRecharge,
                                    // tagged with returnPage "report", and any other code shows
                                    // the server message.
                                    if (ResponseString.getStcode().equals("0")) {
                                        i = new Intent(ReportList.this, LastRecharge.class);
                                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                        i.putExtra("returnPage", "report");
                                        startActivity(i);
                                        finish();
                                    } else {
                                        BasePage.toastValidationMessage(ReportList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
                        } else {
                            BasePage.toastValidationMessage(ReportList.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // After a failure the crash handler is installed again without the
                        // instanceof check used in onCreate.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ReportList.this));
                    }
                }

                if (rname.equals(getResources().getString(R.string.trnreport))) {
                    i = new Intent(ReportList.this, TransactionReportInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (rname.equals(getResources().getString(R.string.lbl_memberlst))) {
                    // GetList's result is stored in memberArray and must be non-null and non-empty
                    // to open MemberList; the list itself is not put in the intent.
                    memberArray = GetList();
                    if (memberArray != null && memberArray.size() > 0) {
                        i = new Intent(ReportList.this, MemberList.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        startActivity(i);
                        finish();
                    } else {
                        BasePage.toastValidationMessage(ReportList.this, getResources().getString(R.string.membernotfound), com.norvalia.R.drawable.error);
                    }
                }

                if (rname.equals(getResources().getString(R.string.discount_matrix))) {
                    // When the stored mobile number equals this fixed value, a toast is shown
                    // instead of opening the discount matrix.
                    if (ResponseString.getMobno().equals("9000000001"))
                        BasePage.toastValidationMessage(ReportList.this, "Discount Not Found", com.norvalia.R.drawable.error);
                    else {
                        i = new Intent(ReportList.this, DiscountMatrix.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        // Request code 20 is the one onActivityResult checks, to report a
                        // cancelled discount matrix.
                        startActivityForResult(i, 20);
                    }
                }

                if (rname.equals(getResources().getString(R.string.topuprcv))) {
                    i = new Intent(ReportList.this, TopupReceiveList.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }
                if (rname.equals(getResources().getString(R.string.settlement_report))) {
                    i = new Intent(ReportList.this, AEPSSettlementReport.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (rname.equals(getResources().getString(R.string.topuplist))) {
                    i = new Intent(ReportList.this, TopupList.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (rname.equals(getResources().getString(R.string.moutstanding))) {
                    try {
                        // With DMR flag 2 the user picks between the regular and DMR wallet
                        // through walletSelection; for any other flag the outstanding request is
                        // made straight away with index 1.
                        if (ResponseString.getDMR() == 2) {

                            final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(ReportList.this, items);

                        } else {
                            webServiceCalling(ReportList.this, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                if (rname.equals(getResources().getString(R.string.offlineservices))) {
                    try {
                        i = new Intent(ReportList.this, OSerRptInput.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        startActivity(i);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(ReportList.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }

                }


                if (rname.equals(getResources().getString(R.string.prod_ord_status))) {
                    if (ResponseString.getMobno().equals("9000000001"))
                        BasePage.toastValidationMessage(ReportList.this, "No Products Found", com.norvalia.R.drawable.error);

                }


            }
        });
    }

    /**
     * Requests member outstanding for the given wallet index. When offline it shows a toast;
     * otherwise the callback opens MemberOutstanding and finishes this screen only when the stored
     * status code is "0", else shows the server message.
     */
    private void webServiceCalling(final ReportList ctx, int selectedIndex) {
        if (isInternetConnected(ctx)) {
            // The empty string, the index and the column names are passed to the task as given,
            // and the request is started through onPreExecute with the method name.
            new AsynctaskMemberOutstanding(ctx, new MOutstandingCallback() {


                public void run(ArrayList<MOutstandingGeSe> result) {
                    if (ResponseString.getStcode().equals("0")) {
                        i = new Intent(ctx, MemberOutstanding.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        startActivity(i);
                        finish();
                    } else {
                        BasePage.toastValidationMessage(ctx, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                    }
                }
            }, "", selectedIndex, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(ctx, getResources().getString(
                    com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

        }

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and the back press ends there, so the screen stays.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
        // This runs after super.onBackPressed(); CLEAR_TOP clears the activities above an existing
        // HomePage instead of stacking a new one over them.
        Intent i = new Intent(this, HomePage.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();

        // Same level rule as onCreate: members at or above the retailer level get menu_rt, all
        // others the sign-out menu.
        if (com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Returns true for every item, including ones that match neither id.
        if (menuItem.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (menuItem.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onClearControl() {

    }

    /**
     * Forwards the chosen wallet index to the outstanding request; any exception is logged instead
     * of being thrown.
     */
    @Override
    public void selectCall(int selectedIndex) {

        try {
            webServiceCalling(ReportList.this, selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the discount matrix request (code 20) is handled; on RESULT_CANCELED the latest
        // status message in ResponseString is shown as an error toast.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_CANCELED) {

                BasePage.toastValidationMessage(ReportList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
            }
        }
    }
}
