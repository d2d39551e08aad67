/*
 * Posts the GSL request and, for each STMSG row, builds an OperatorListGeSe for the callback and a
 * ContentValues row for the operator table, writing the table only when STCODE is "0". Six keys
 * come from the constructor and are required; three more are fixed and optional. The save runs
 * inside the reply handler, so the table is written before the callback gets operatorArray.
 * showProgress governs both the opening here and the closing in AsyncPost, so with false a dialog
 * opened elsewhere is left open.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.content.ContentValues;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetServiceList: the services/operators, handed to the callback and stored in
 * DatabaseHelper.sqtable_OperatorList (old rows deleted first). The boolean decides whether the
 * progress dialog is shown: false in the BasePage sync chain, whose caller shows it.
 */
public class AsynctaskOperatorList {

    private static final String TAG = "612";
    private Context context;
    private operatorListCallback call;
    private String methodName;
    private boolean showProgress;
    private String serviceIdTag, serviceNameTag, smsCodeTag, serviceTypeTag, serviceModeTag, operatorIdTag;
    private ArrayList<OperatorListGeSe> operatorArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();

    public AsynctaskOperatorList(Context ctx, operatorListCallback callback, String serviceIdTag, String serviceNameTag, String smsCodeTag, String serviceTypeTag, String serviceModeTag, String operatorIdTag, boolean showProgress) {
        this.context = ctx;
        this.call = callback;
        this.serviceIdTag = serviceIdTag;
        this.serviceNameTag = serviceNameTag;
        this.smsCodeTag = smsCodeTag;
        this.serviceTypeTag = serviceTypeTag;
        this.serviceModeTag = serviceModeTag;
        this.operatorIdTag = operatorIdTag;
        this.showProgress = showProgress;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        // Both lists are renewed on every run, so the callback and the table get only this reply's
        // rows.
        operatorArray = new ArrayList<>();
        rows = new ArrayList<>();
        if (showProgress && !BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "OperatorList_Req", methodName, sRequestClass.getCommon("GSL"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, showProgress,
                (object, stcode) -> {
                    AsyncPost.readRows(object, stcode, this::addRow);
                    // Checked only after every row is read, so a failing row throws before this
                    // point and the table is not touched.
                    if (stcode.equals("0")) {
                        saveRows();
                    }
                },
                () -> call.run(operatorArray));
    }

    private void addRow(JSONObject row) throws Exception {
        OperatorListGeSe item = new OperatorListGeSe();
        item.setServiceId(row.getString(serviceIdTag));
        item.setServiceName(row.getString(serviceNameTag));
        item.setSMSCode(row.getString(smsCodeTag));
        item.setServicetype(row.getString(serviceTypeTag));
        item.setServicemode(row.getString(serviceModeTag));
        item.setOprID(row.getString(operatorIdTag));
        // fixed keys the caller does not name
        item.setUBFlag(row.optInt("UBSERVICES", 0));
        item.setPlansLink(row.optString("PLANSLINK"));
        item.setOprcuscarno(row.optString("CUSCARE"));
        operatorArray.add(item);

        // The stored row repeats the bean's values under fixed column names, with the same 0 and
        // empty-string defaults for the optional keys.
        ContentValues values = new ContentValues();
        values.put("ServiceID", row.getString(serviceIdTag));
        values.put("ServiceName", row.getString(serviceNameTag));
        values.put("SMSCode", row.getString(smsCodeTag));
        values.put("ServiceType", row.getString(serviceTypeTag));
        values.put("ServiceMode", row.getString(serviceModeTag));
        values.put("OperatorID", row.getString(operatorIdTag));
        values.put("UBServices", row.optInt("UBSERVICES", 0));
        values.put("PLANS_LINK", row.optString("PLANSLINK"));
        values.put("OpeCuCare", row.optString("CUSCARE"));
        rows.add(values);
    }

    // replaces the stored operators
    private void saveRows() {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Selection and arguments are null, in contrast to the group and pattern lists, which pass
        // the logged-in mobile.
        helper.replaceRows(DatabaseHelper.sqtable_OperatorList, null, null, rows);
        helper.close();
    }
}
