package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MOutstandingCallback;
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
 * GetMemberOutstanding: refill, received, debit and outstanding of the child members for one
 * wallet (1, or 2 for the DMR wallet). The rows stay in moutstandingArray for the
 * MemberOutstanding screen.
 */
public class AsynctaskMemberOutstanding {

    private static final String TAG = "605";
    private Context context;
    private MOutstandingCallback call;
    private String methodName, envelope;
    private String mCode;
    private int wallet;
    private String memberIdTag, memberCodeTag, firmTag, refillTag, receivedTag, debitTag, outstandingTag;
    public static ArrayList<MOutstandingGeSe> moutstandingArray = new ArrayList<>();
    BasePage ba;

    public AsynctaskMemberOutstanding(Context ctx, MOutstandingCallback callback, String mCode, int wallet, String memberIdTag, String memberCodeTag, String firmTag, String refillTag, String receivedTag, String debitTag, String outstandingTag) {
        this.context = ctx;
        this.call = callback;
        this.mCode = mCode;
        this.wallet = wallet;
        this.memberIdTag = memberIdTag;
        this.memberCodeTag = memberCodeTag;
        this.firmTag = firmTag;
        this.refillTag = refillTag;
        this.receivedTag = receivedTag;
        this.debitTag = debitTag;
        this.outstandingTag = outstandingTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        ba = new BasePage();
        moutstandingArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr = sRequestClass.getMemberOutstanding(mCode, wallet);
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
                    call.run(moutstandingArray);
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
            AppController.getInstance().addToRequestQueue(strReq, "MOutstanding_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

    private void addRow(JSONObject row) throws Exception {
        MOutstandingGeSe item = new MOutstandingGeSe();
        item.setMemberId(row.getString(memberIdTag));
        item.setMemberCode(row.getString(memberCodeTag));
        item.setFirmName(row.getString(firmTag));
        item.setRefill(row.getString(refillTag));
        item.setReceived(row.getString(receivedTag));
        item.setDebit(row.getString(debitTag));
        item.setOutstanding(row.getString(outstandingTag));
        moutstandingArray.add(item);
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        BasePage.closeProgressDialog();
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(moutstandingArray);
    }
}
