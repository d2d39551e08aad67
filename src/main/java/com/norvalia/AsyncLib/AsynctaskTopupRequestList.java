/*
 * Loads pending top-up requests with a GTRL request and maps each row to a TRLDefaultGeSe using
 * twelve caller-supplied JSON keys. onPreExecute must run first. It stores the method name, swaps
 * in a fresh static trlArray, shows the progress dialog unless one is already up, and posts
 * through AsyncPost with the default Volley retry count. AsyncPost.readRows hands each row to
 * addRow, and the finish callback gives trlArray to the trlCallback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetTopupRequestList: the top-up requests waiting for the member. The rows stay in trlArray for
 * the TopupRequestList screen.
 */
public class AsynctaskTopupRequestList {

    private static final String TAG = "606";
    private Context context;
    private trlCallback call;
    private String methodName;
    /**
     * These hold key names, not values, and each one is looked up in every row. If the server
     * omits a key, getString throws before the item is added.
     */
    private String firmTag, orderIdTag, orderAmtTag, memberCodeTag, topupAmtTag, bankTag, payModeTag, discPerTag, discRsTag, orderDateTag, walletTag, walletNameTag;
    /**
     * Static so screens can read the last result without the task instance. onPreExecute replaces
     * the list rather than clearing it, so a reference taken earlier keeps the old rows.
     */
    public static ArrayList<TRLDefaultGeSe> trlArray = new ArrayList<>();

    public AsynctaskTopupRequestList(Context ctx, trlCallback callback, String firmTag, String orderIdTag, String orderAmtTag, String memberCodeTag, String topupAmtTag, String bankTag, String payModeTag, String discPerTag, String discRsTag, String orderDateTag, String walletTag, String walletNameTag) {
        this.context = ctx;
        this.call = callback;
        this.firmTag = firmTag;
        this.orderIdTag = orderIdTag;
        this.orderAmtTag = orderAmtTag;
        this.memberCodeTag = memberCodeTag;
        this.topupAmtTag = topupAmtTag;
        this.bankTag = bankTag;
        this.payModeTag = payModeTag;
        this.discPerTag = discPerTag;
        this.discRsTag = discRsTag;
        this.orderDateTag = orderDateTag;
        this.walletTag = walletTag;
        this.walletNameTag = walletNameTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        trlArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "TopupRequestList_Req", methodName, sRequestClass.getCommon("GTRL"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(trlArray));
    }

    /**
     * Fills the item field by field and appends it only after all twelve reads succeed, so a
     * half-filled row never reaches the list.
     */
    private void addRow(JSONObject row) throws Exception {
        TRLDefaultGeSe item = new TRLDefaultGeSe();
        item.setFirmName(row.getString(firmTag));
        item.setOrderId(row.getString(orderIdTag));
        item.setOrderAmt(row.getString(orderAmtTag));
        item.setMemberCode(row.getString(memberCodeTag));
        item.setTopupAmt(row.getString(topupAmtTag));
        item.setBankName(row.getString(bankTag));
        item.setPaymentMode(row.getString(payModeTag));
        item.setDiscPer(row.getString(discPerTag));
        item.setDiscRs(row.getString(discRsTag));
        item.setOrderDate(row.getString(orderDateTag));
        item.setWT(row.getString(walletTag));
        item.setWTN(row.getString(walletNameTag));
        trlArray.add(item);
    }
}
