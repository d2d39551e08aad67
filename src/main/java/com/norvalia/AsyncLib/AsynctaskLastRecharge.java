/*
 * Posts the GLR request and fills the static lastRechargeArray with one LastRechargeGeSe per STMSG
 * row, each field read under the key name the caller gave the constructor. The callback receives
 * that same static list, so the screens and the callback share one object. Nothing is stored
 * locally. On failure the callback still runs, with an empty or partial list and STCODE "1" in
 * ResponseString.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetLastRecharge: the last recharges of the member. The rows stay in lastRechargeArray for the
 * LastRecharge screens.
 */
public class AsynctaskLastRecharge {

    private static final String TAG = "604";
    private Context context;
    private LastRechargeCallback call;
    private String methodName;
    private String trnnoTag, serviceTag, custNoTag, amountTag, statusTag, trndateTag, oprIdTag, statusmsgTag, serviceIdTag, serviceTypeTag;
    /**
     * Public and static, so every instance shares it; a new run assigns a fresh list instead of
     * clearing the old one, so a holder of the earlier reference keeps the earlier rows.
     */
    public static ArrayList<LastRechargeGeSe> lastRechargeArray = new ArrayList<>();

    public AsynctaskLastRecharge(Context ctx, LastRechargeCallback callback, String trnnoTag, String serviceTag, String custNoTag, String amountTag, String statusTag, String trndateTag, String oprIdTag, String statusmsgTag, String serviceIdTag, String serviceTypeTag) {
        this.context = ctx;
        this.call = callback;
        this.trnnoTag = trnnoTag;
        this.serviceTag = serviceTag;
        this.custNoTag = custNoTag;
        this.amountTag = amountTag;
        this.statusTag = statusTag;
        this.trndateTag = trndateTag;
        this.oprIdTag = oprIdTag;
        this.statusmsgTag = statusmsgTag;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        // Replaced before the request is queued, so anything reading the field while the request
        // is in flight sees an empty list.
        lastRechargeArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "LastRecharge_Req", methodName, sRequestClass.getCommon("GLR"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(lastRechargeArray));
    }

    private void addRow(JSONObject row) throws Exception {
        LastRechargeGeSe item = new LastRechargeGeSe();
        // Every tag is read with getString, so a row lacking any one key fails the reply.
        item.setTrnNo(row.getString(trnnoTag));
        item.setServiceName(row.getString(serviceTag));
        item.setCustomerNo(row.getString(custNoTag));
        item.setAmount(row.getString(amountTag));
        item.setStatus(row.getString(statusTag));
        item.setTrnDate(row.getString(trndateTag));
        item.setOprId(row.getString(oprIdTag));
        item.setStatusMsg(row.getString(statusmsgTag));
        item.setServiceId(row.getString(serviceIdTag));
        item.setServiceType(row.getString(serviceTypeTag));
        lastRechargeArray.add(item);
    }
}
