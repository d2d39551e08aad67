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
 * Requests answered with a plain message: GetClickToCallCounter (4-argument constructor: the
 * call-back number and remarks) and MemberRegistration (17-argument constructor).
 */
public class AsyncTaskCommon {

    private static final String TAG = "602";
    private Context context;
    private callback call;
    private String methodName, envelope;
    private String ctcNo = "", remarks = "";
    private String fname = "", firm = "", lname = "", mobile = "", email = "", groupId = "", patternId = "",
            schemeId = "", pan = "", aadhaar = "", city = "", stateId = "", pincode = "", dob = "", address = "";
    BasePage ba;

    public AsyncTaskCommon(Context ctx, callback callback, String ctcNo, String remarks) {
        this.context = ctx;
        this.call = callback;
        this.ctcNo = ctcNo;
        this.remarks = remarks;
    }

    public AsyncTaskCommon(Context ctx, callback callback, String fname, String firm, String lname, String mobile, String email, String groupId, String patternId, String schemeId, String pan, String aadhaar, String city, String stateId, String pincode, String dob, String address) {
        this.context = ctx;
        this.call = callback;
        this.fname = fname;
        this.firm = firm;
        this.lname = lname;
        this.mobile = mobile;
        this.email = email;
        this.groupId = groupId;
        this.patternId = patternId;
        this.schemeId = schemeId;
        this.pan = pan;
        this.aadhaar = aadhaar;
        this.city = city;
        this.stateId = stateId;
        this.pincode = pincode;
        this.dob = dob;
        this.address = address;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        ba = new BasePage();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr;
        if (methodName.equals("MemberRegistration")) {
            resStr = sRequestClass.getRegistration(fname, firm, lname, mobile, email, groupId, patternId, schemeId,
                    pan, aadhaar, city, stateId, pincode, dob, address);
        } else {
            // GetClickToCallCounter
            resStr = sRequestClass.getClickToCall(ctcNo, remarks);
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
                        ResponseString.setStcode(object.getString("STCODE"));
                        ResponseString.setStmsg(object.getString("STMSG"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
                        return;
                    }
                    BasePage.closeProgressDialog();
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

            // no retry: a registration sent twice would be refused as an existing mobile
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "Common_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        BasePage.closeProgressDialog();
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(msg);
    }
}
