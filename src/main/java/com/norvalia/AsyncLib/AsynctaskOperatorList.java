package com.norvalia.AsyncLib;

import android.content.Context;
import android.content.ContentValues;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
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
    private String methodName, envelope;
    private boolean showProgress;
    private String serviceIdTag, serviceNameTag, smsCodeTag, serviceTypeTag, serviceModeTag, operatorIdTag;
    private ArrayList<OperatorListGeSe> operatorArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();
    BasePage ba;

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
        ba = new BasePage();
        operatorArray = new ArrayList<>();
        rows = new ArrayList<>();
        if (showProgress && !BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr = sRequestClass.getCommon("GSL");
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        String stcode = object.getString("STCODE");
                        ResponseString.setStcode(stcode);
                        Object objectType = object.get("STMSG");
                        // STMSG: an array of rows, one row as an object, or a message
                        if (objectType instanceof JSONArray) {
                            JSONArray array = (JSONArray) objectType;
                            for (int i = 0; i < array.length(); i++) {
                                addRow(array.getJSONObject(i));
                            }
                        } else if (objectType instanceof JSONObject) {
                            if (stcode.equals("0")) {
                                addRow((JSONObject) objectType);
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                        } else {
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        if (stcode.equals("0")) {
                            saveRows();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
                        return;
                    }
                    if (showProgress) {
                        BasePage.closeProgressDialog();
                    }
                    call.run(operatorArray);
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    onFailure(ba.ErrorChecking(context, TAG, error));
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "OperatorList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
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
        helper.replaceRows(DatabaseHelper.sqtable_OperatorList, null, null, rows);
        helper.close();
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        if (showProgress) {
            BasePage.closeProgressDialog();
        }
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(operatorArray);
    }
}
