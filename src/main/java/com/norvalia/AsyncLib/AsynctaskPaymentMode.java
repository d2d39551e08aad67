/*
 * Posts the GPM request, collects the name from each STMSG row for the callback, and records name
 * to id in the shared static BasePage.PaymentModeList. Both the list and the map are replaced at
 * the start of each run, before the request is queued. showProgress governs opening and closing
 * the dialog together.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * GetPaymentMode: the payment modes; the callback gets their names and BasePage.PaymentModeList
 * maps each name to its id. The boolean decides whether the progress dialog is shown: false in the
 * BasePage sync chain, whose caller shows it.
 */
public class AsynctaskPaymentMode {

    private static final String TAG = "613";
    private Context context;
    private ListCallback call;
    private String methodName;
    private boolean showProgress;
    private String idTag, nameTag;
    private ArrayList<String> paymentArray = new ArrayList<>();

    public AsynctaskPaymentMode(Context ctx, ListCallback callback, String idTag, String nameTag, boolean showProgress) {
        this.context = ctx;
        this.call = callback;
        this.idTag = idTag;
        this.nameTag = nameTag;
        this.showProgress = showProgress;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        paymentArray = new ArrayList<>();
        // A fresh map is assigned, so readers of BasePage.PaymentModeList see it empty until the
        // reply arrives, and on failure it stays empty or partial.
        BasePage.PaymentModeList = new HashMap<>();
        if (showProgress && !BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "PaymentMode_Req", methodName, sRequestClass.getCommon("GPM"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, showProgress,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(paymentArray));
    }

    private void addRow(JSONObject row) throws Exception {
        String name = row.getString(nameTag);
        paymentArray.add(name);
        // A missing or non-numeric id is stored as 0; a repeated name keeps the later id in the
        // map while the list shows the name twice.
        BasePage.PaymentModeList.put(name, row.optInt(idTag, 0));
    }
}
