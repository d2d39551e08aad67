package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.trlCallback;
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
 * GetTopupRequestList: the top-up requests waiting for the member. The rows stay in trlArray for
 * the TopupRequestList screen.
 */
public class AsynctaskTopupRequestList {

    private static final String TAG = "606";
    private Context context;
    private trlCallback call;
    private String methodName, envelope;
    private String firmTag, orderIdTag, orderAmtTag, memberCodeTag, topupAmtTag, bankTag, payModeTag, discPerTag, discRsTag, orderDateTag, walletTag, walletNameTag;
    public static ArrayList<TRLDefaultGeSe> trlArray = new ArrayList<>();
    BasePage ba;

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
        ba = new BasePage();
        trlArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr = sRequestClass.getCommon("GTRL");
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
                    call.run(trlArray);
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
            AppController.getInstance().addToRequestQueue(strReq, "TopupRequestList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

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

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        BasePage.closeProgressDialog();
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(trlArray);
    }
}
