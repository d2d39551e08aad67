package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The posting and reply reading the network tasks share, in the shape of AsynctaskTrnReports: the
 * request is wrapped with soapRequestdata and posted with Volley to service.asmx; the reply's JSON
 * (from the first "{" to the last "}") gives MRRESP, whose STCODE goes to ResponseString and whose
 * rest the task reads. Then the progress dialog is closed and the task's callback runs, on the main
 * thread as Volley delivers it.
 */
final class AsyncPost {

    // Reads MRRESP once its STCODE is stored.
    interface Reply {
        void read(JSONObject object, String stcode) throws Exception;
    }

    // Reads one STMSG row into the task's beans.
    interface Row {
        void read(JSONObject row) throws Exception;
    }

    private AsyncPost() {
    }

    /**
     * tag is the code of the log lines and error texts, queueTag the Volley tag. showProgress
     * decides whether the dialog is closed.
     */
    static void post(final Context context, final String tag, String queueTag, String methodName, String resStr,
                     int retries, final boolean showProgress, final Reply reply, final Runnable callback) {
        final BasePage ba = new BasePage();
        final String envelope = ba.soapRequestdata(resStr, methodName);
        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(tag, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        String stcode = object.getString("STCODE");
                        ResponseString.setStcode(stcode);
                        reply.read(object, stcode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        onFailure(showProgress, tag + "  " + context.getResources().getString(R.string.error_occured), callback);
                        return;
                    }
                    if (showProgress) {
                        BasePage.closeProgressDialog();
                    }
                    callback.run();
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(tag, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    onFailure(showProgress, ba.ErrorChecking(context, tag, error), callback);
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

            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, queueTag);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onFailure(showProgress, tag + "  " + context.getResources().getString(R.string.error_occured), callback);
        }
    }

    // STMSG: an array of rows, one row as an object (when STCODE is "0"), or a message
    static void readRows(JSONObject object, String stcode, Row row) throws Exception {
        Object objectType = object.get("STMSG");
        if (objectType instanceof JSONArray) {
            JSONArray array = (JSONArray) objectType;
            for (int i = 0; i < array.length(); i++) {
                row.read(array.getJSONObject(i));
            }
        } else if (objectType instanceof JSONObject && stcode.equals("0")) {
            row.read((JSONObject) objectType);
        } else {
            ResponseString.setStmsg(object.getString("STMSG"));
        }
    }

    // A failed request still reaches the caller, with STCODE "1" and the error text as STMSG.
    private static void onFailure(boolean showProgress, String msg, Runnable callback) {
        if (showProgress) {
            BasePage.closeProgressDialog();
        }
        ResponseString.setStcode("1");
        ResponseString.setStmsg(msg);
        callback.run();
    }
}
