package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

/**
 * Wallet requests that answer with the balance: GetBalance, RedeemDiscount, DoRecharge and
 * PGPaymentProcess (any other method name from RechargesWebServiceCall is sent as a recharge).
 * GetBalance carries BALANCE/DISCOUNT/OS in the STMSG object; the others carry a message in
 * STMSG and BALANCE/DISCOUNT beside it in MRRESP. The last constructor argument decides whether
 * the progress dialog is shown (false for the silent refresh of BasePage.setBalance).
 */
public class AsynctaskgetBalance {

    private static final String TAG = "601";
    private Context context;
    private callback call;
    private String methodName, envelope;
    private String custMobno, msgType, oprCode, balanceTag, discountTag;
    private double amount;
    private boolean showProgress;
    BasePage ba;

    public AsynctaskgetBalance(Context ctx, callback callback, String custMobno, double amount, int p5, String msgType, String oprCode, String balanceTag, String discountTag, boolean showProgress) {
        this.context = ctx;
        this.call = callback;
        this.custMobno = custMobno;
        this.amount = amount;
        this.msgType = msgType;
        this.oprCode = oprCode;
        this.balanceTag = balanceTag;
        this.discountTag = discountTag;
        this.showProgress = showProgress;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        ba = new BasePage();
        // a dialog the caller already shows is reused, so it is not left on screen behind a new one
        if (showProgress && !BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr;
        switch (methodName) {
            case "GetBalance":
                resStr = sRequestClass.getBalance("BAL", "", 0, "", "");
                break;
            case "RedeemDiscount":
                resStr = sRequestClass.getBalance("REDEEM", custMobno, amount, "", "");
                break;
            case "PGPaymentProcess":
                resStr = sRequestClass.getBalance("PGPP", custMobno, amount, msgType, oprCode);
                break;
            default:
                // DoRecharge
                resStr = sRequestClass.getBalance("RCH", custMobno, amount, msgType, oprCode);
                break;
        }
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
                        if (objectType instanceof JSONObject) {
                            readBalance((JSONObject) objectType);
                        } else {
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        // RedeemDiscount / DoRecharge / PGPaymentProcess: beside STMSG
                        readBalance(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
                        return;
                    }
                    if (showProgress) {
                        BasePage.closeProgressDialog();
                    }
                    call.run(ResponseString.getStmsg());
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

            // no retry: a recharge or redeem sent twice would be booked twice
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "GetBalance_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

    private void readBalance(JSONObject obj) throws Exception {
        if (obj.has(balanceTag)) {
            ResponseString.setBal(obj.getString(balanceTag));
        }
        if (obj.has(discountTag)) {
            ResponseString.setCommision(obj.getString(discountTag));
        }
        if (obj.has("OS")) {
            ResponseString.setOutstanding(obj.getString("OS"));
        }
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        if (showProgress) {
            BasePage.closeProgressDialog();
        }
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(msg);
    }
}
