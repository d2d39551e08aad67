package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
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
 * GetLastRecharge: the last recharges of the member. The rows stay in lastRechargeArray for the
 * LastRecharge screens.
 */
public class AsynctaskLastRecharge {

    private static final String TAG = "604";
    private Context context;
    private LastRechargeCallback call;
    private String methodName, envelope;
    private String trnnoTag, serviceTag, custNoTag, amountTag, statusTag, trndateTag, oprIdTag, statusmsgTag, serviceIdTag, serviceTypeTag;
    public static ArrayList<LastRechargeGeSe> lastRechargeArray = new ArrayList<>();
    BasePage ba;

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
        ba = new BasePage();
        lastRechargeArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr = sRequestClass.getCommon("GLR");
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
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
                        return;
                    }
                    BasePage.closeProgressDialog();
                    call.run(lastRechargeArray);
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
            AppController.getInstance().addToRequestQueue(strReq, "LastRecharge_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

    private void addRow(JSONObject row) throws Exception {
        LastRechargeGeSe item = new LastRechargeGeSe();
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

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        BasePage.closeProgressDialog();
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(lastRechargeArray);
    }
}
