package com.norvalia.AsyncLib;

import android.content.Context;
import android.content.ContentValues;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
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
 * GetPatternList: the discount patterns, handed to the callback and stored in
 * DatabaseHelper.sqtable_PatternListInfo under the logged-in mobile (Registration reads them there).
 * The int of onPreExecute is not used.
 */
public class AsynctaskPatternList {

    private static final String TAG = "609";
    private Context context;
    private PGinterface call;
    private String methodName, envelope;
    private String idTag, nameTag;
    private ArrayList<PatternGroupGeSe> patternArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();
    BasePage ba;

    public AsynctaskPatternList(Context ctx, PGinterface callback, String idTag, String nameTag) {
        this.context = ctx;
        this.call = callback;
        this.idTag = idTag;
        this.nameTag = nameTag;
    }

    public void onPreExecute(final String getMethodName, int flag) {
        methodName = getMethodName;
        ba = new BasePage();
        patternArray = new ArrayList<>();
        rows = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr = sRequestClass.getCommon("GPL");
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
                    call.run(patternArray);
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
            AppController.getInstance().addToRequestQueue(strReq, "PatternList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(TAG + "  " + context.getResources().getString(R.string.error_occured));
        }
    }

    private void addRow(JSONObject row) throws Exception {
        PatternGroupGeSe item = new PatternGroupGeSe();
        item.setPatternId(row.getString(idTag));
        item.setPatternName(row.getString(nameTag));
        patternArray.add(item);

        ContentValues values = new ContentValues();
        values.put("PatternID", item.getPatternId());
        values.put("PatternName", item.getPatternName());
        values.put("MobileNumber", ResponseString.getMobno());
        rows.add(values);
    }

    // replaces the patterns of the logged-in member
    private void saveRows() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.replaceRows(DatabaseHelper.sqtable_PatternListInfo, "MobileNumber = ?", new String[]{ResponseString.getMobno()}, rows);
        helper.close();
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private void onFailure(String msg) {
        BasePage.closeProgressDialog();
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        call.run(patternArray);
    }
}
