/*
 * Looks up transaction status rows by sending getTrnStatus(trnNo, custMob) and maps each returned
 * row into a TrnReportStatusGeSe through nine caller-chosen JSON keys. The search values are fixed
 * at construction. onPreExecute then sets the method name, replaces the static trnstatusArray,
 * shows the progress dialog if none is showing and posts via AsyncPost with default retries. Each
 * row goes through addRow, and the finish callback hands trnstatusArray to the TrnStatusCallback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetTransactionStatus: looks a transaction up by its number or by the customer mobile (the
 * other one is ""). The rows stay in trnstatusArray for the TransactionStatusReport screen.
 */
public class AsynctaskTrnStatus {

    private static final String TAG = "607";
    private Context context;
    private TrnStatusCallback call;
    private String methodName;
    /**
     * Search inputs passed unchanged to sRequestClass.getTrnStatus; this class does not check
     * which one is filled.
     */
    private String trnNo, custMob;
    private String trnnoTag, trndateTag, custMobTag, amountTag, statusTextTag, serviceTag, serviceIdTag, serviceTypeTag, oprIdTag;
    public static ArrayList<TrnReportStatusGeSe> trnstatusArray = new ArrayList<>();

    public AsynctaskTrnStatus(Context ctx, TrnStatusCallback callback, String trnNo, String custMob, String trnnoTag, String trndateTag, String custMobTag, String amountTag, String statusTextTag, String serviceTag, String serviceIdTag, String serviceTypeTag, String oprIdTag) {
        this.context = ctx;
        this.call = callback;
        this.trnNo = trnNo;
        this.custMob = custMob;
        this.trnnoTag = trnnoTag;
        this.trndateTag = trndateTag;
        this.custMobTag = custMobTag;
        this.amountTag = amountTag;
        this.statusTextTag = statusTextTag;
        this.serviceTag = serviceTag;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = oprIdTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        // A new list for each request keeps rows from an earlier search out of this one. Anyone
        // holding the old static list still sees the old rows.
        trnstatusArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "TrnStatus_Req", methodName, sRequestClass.getTrnStatus(trnNo, custMob),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(trnstatusArray));
    }

    /**
     * A row missing any of the nine keys makes getString throw JSONException before add, so that
     * row is never appended.
     */
    private void addRow(JSONObject row) throws Exception {
        TrnReportStatusGeSe item = new TrnReportStatusGeSe();
        item.setTrnNo(row.getString(trnnoTag));
        item.setTrnDate(row.getString(trndateTag));
        item.setCustomerMob(row.getString(custMobTag));
        item.setAmount(row.getString(amountTag));
        item.setStatusText(row.getString(statusTextTag));
        item.setService(row.getString(serviceTag));
        item.setServiceId(row.getString(serviceIdTag));
        item.setServiceType(row.getString(serviceTypeTag));
        item.setOPRID(row.getString(oprIdTag));
        trnstatusArray.add(item);
    }
}
