package com.norvalia.AsyncLib;

import android.content.Context;
import android.content.ContentValues;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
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
 * GetMemberList: the member's child members, handed to the callback and stored in
 * DatabaseHelper.sqtable_ChildUserInfo (BasePage.GetList / GetListData read them there).
 */
public class AsynctaskMemberList {

    private static final String TAG = "611";
    private Context context;
    private MemberListCallback call;
    private String methodName, envelope;
    private String firmTag, nameTag, mobileTag, commissionTag, balanceTag, memberIdTag, memberCodeTag, dmrBalTag;
    private ArrayList<MemebrListGeSe> memberArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();
    BasePage ba;

    public AsynctaskMemberList(Context ctx, MemberListCallback callback, String firmTag, String nameTag, String mobileTag, String commissionTag, String balanceTag, String memberIdTag, String memberCodeTag, String dmrBalTag) {
        this.context = ctx;
        this.call = callback;
        this.firmTag = firmTag;
        this.nameTag = nameTag;
        this.mobileTag = mobileTag;
        this.commissionTag = commissionTag;
        this.balanceTag = balanceTag;
        this.memberIdTag = memberIdTag;
        this.memberCodeTag = memberCodeTag;
        this.dmrBalTag = dmrBalTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        ba = new BasePage();
        memberArray = new ArrayList<>();
        rows = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr = sRequestClass.getCommon("GML");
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
                    BasePage.closeProgressDialog();
                    call.run(memberArray);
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
            AppController.getInstance().addToRequestQueue(strReq, "MemberList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

    private void addRow(JSONObject row) throws Exception {
        MemebrListGeSe item = new MemebrListGeSe();
        item.setFirmName(row.getString(firmTag));
        item.setMemebrName(row.getString(nameTag));
        item.setMobileNo(row.getString(mobileTag));
        item.setCommision(row.getString(commissionTag));
        item.setBalance(row.getString(balanceTag));
        item.setMemberId(row.getString(memberIdTag));
        item.setMemberCode(row.getString(memberCodeTag));
        item.setDMRBal(row.getString(dmrBalTag));
        memberArray.add(item);

        ContentValues values = new ContentValues();
        values.put("MemberId", row.getString(memberIdTag));
        values.put("MemberCode", row.getString(memberCodeTag));
        values.put("MemberName", row.getString(nameTag));
        values.put("FirmName", row.getString(firmTag));
        values.put("MobileNumber", row.getString(mobileTag));
        values.put("Commision", row.getString(commissionTag));
        values.put("Balance", row.getString(balanceTag));
        values.put("DMRBal", row.getString(dmrBalTag));
        rows.add(values);
    }

    // replaces the stored child members
    private void saveRows() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.replaceRows(DatabaseHelper.sqtable_ChildUserInfo, null, null, rows);
        helper.close();
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        BasePage.closeProgressDialog();
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(memberArray);
    }
}
