/*
 * Fetches a transaction report from a SOAP service and turns it into a list of TrnReportStatusGeSe
 * rows for a TrnReportCallback. A caller builds an instance with the date range, the operator and
 * status filters and the JSON key names to read, then calls onPreExecute with a method name.
 * onPreExecute shows a progress dialog and calls doInBackground, which builds the envelope and
 * queues a Volley POST. The response listener cuts the JSON out of the reply, reads MRRESP, and
 * hands the collected list to the callback. Parse or network failures close the dialog and show an
 * error toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskTrnReports  {

    private Context context;
    /**
     * Static, so it is shared by every instance. onPreExecute sets methodName and doInBackground's
     * switch reads it; resString holds the last raw response body.
     */
    private static String  methodName, resString = "";
    /**
     * Each instance keeps its own dates, tags and envelope. Only OprImageTag gets an initializer,
     * so the image code is always read from the "OPRI" key.
     */
    private String resStr,fdate,tdate,opratorId,statusId,trnnoTag,trndateTag,custMobTag,amountTag,statusTextTag,serviceTag,serviceIdTag,serviceTypeTag,oprIdTag,OprImageTag = "OPRI",statusmsgTag,envelope;
    /**
     * Static and shared. Each onPreExecute replaces it with a new list. The response listener adds
     * rows to whichever list the field holds when the reply arrives, and passes that list to the
     * callback.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray;
    /**
     * onPreExecute creates this object. Only the single-object branch fills that instance; the
     * array branch replaces it with a new object for every row.
     */
    private TrnReportStatusGeSe reportSetterGetter;
    BasePage ba;
    /**
     * Static scratch values, overwritten for each row as it is parsed.
     */
    private static String  trnnoFetch,trndateFetch,custMobFetch, amountFetch,statusTextFetch,serviceIdFetch,serviceTypeFetch,oprIdFetch,OprImageFetch,statusmsgFetch;
    /**
     * Only mCode starts as "". The shorter constructor never sets it, so its report sends no
     * member code.
     */
    private String id,stcode,mCode = "";
    private static String iconName;
    /**
     * jsonObject is the JSON cut out of the response body, and object is its MRRESP member.
     */
    JSONObject jsonObject,object;
    /**
     * Holds the raw STMSG value. Its runtime type (array, object or other) chooses how the reply
     * is read.
     */
    Object objectType;
    TrnReportCallback call;

    /**
     * Only stores its arguments; nothing is sent until onPreExecute. Each tag is a JSON key read
     * with getString from every row, so a row missing any of them throws and the whole reply ends
     * in the error toast.
     */
    public AsynctaskTrnReports(Context ctx, TrnReportCallback callback, String fdate, String tdate, String opratorId, String statusId,String trnnoTag,String trndateTag,String custMobTag,String amountTag,String statusTextTag,String serviceTag,String serviceIdTag,String serviceTypeTag,String oprIdTag,String statusmsgTag){
        this.context=ctx;
        this.fdate=fdate;
        this.tdate=tdate;
        this.opratorId=opratorId;
        this.statusId=statusId;
        this.trnnoTag=trnnoTag;
        this.trndateTag=trndateTag;
        this.custMobTag=custMobTag;
        this.amountTag=amountTag;
        this.statusTextTag=statusTextTag;
        this.serviceTag=serviceTag;
        this.call=callback;
        this.serviceIdTag=serviceIdTag;
        this.serviceTypeTag=serviceTypeTag;
        this.oprIdTag=oprIdTag;
        this.statusmsgTag=statusmsgTag;

    }
    /**
     * Same as the other constructor, plus Mcode, which only a GetTransactionReport request sends.
     */
    public AsynctaskTrnReports(Context ctx, TrnReportCallback callback, String fdate, String tdate, String opratorId, String statusId,String trnnoTag,String trndateTag,String custMobTag,String amountTag,String statusTextTag,String serviceTag,String serviceIdTag,String serviceTypeTag,String oprIdTag,String statusmsgTag,String Mcode){
        this.context=ctx;
        this.fdate=fdate;
        this.tdate=tdate;
        this.opratorId=opratorId;
        this.statusId=statusId;
        this.trnnoTag=trnnoTag;
        this.trndateTag=trndateTag;
        this.custMobTag=custMobTag;
        this.amountTag=amountTag;
        this.statusTextTag=statusTextTag;
        this.serviceTag=serviceTag;
        this.call=callback;
        this.serviceIdTag=serviceIdTag;
        this.serviceTypeTag=serviceTypeTag;
        this.oprIdTag=oprIdTag;
        this.statusmsgTag=statusmsgTag;
        this.mCode = Mcode;

    }

    /**
     * Must be called after a constructor, since it creates the BasePage and the list that the
     * later steps use. getMethodName must be "GetTransactionReport" or "UB_TransactionReport"; a
     * null name throws from doInBackground's switch, which sits outside its try.
     */
    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        ba = new BasePage();
        reportSetterGetter=new TrnReportStatusGeSe();
        trnreportArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        // Runs on the calling thread and returns as soon as the request is queued. The report
        // arrives later through the listeners below.
        doInBackground();
    }

    protected void doInBackground() {
        // Any other name leaves resStr unset. The UB report always sends an empty member code.
        switch (methodName) {
            case "GetTransactionReport":
                resStr = sRequestClass.getTransactionReport("TRNREP",fdate,tdate,opratorId,statusId, mCode);
                break;
            case "UB_TransactionReport":
                resStr=sRequestClass.getTransactionReport("UBTRNREP",fdate,tdate,opratorId,statusId, "");
                break;
        }
        // BasePage wraps the request string and method name into the envelope that getBody sends.
        envelope = ba.soapRequestdata(resStr,methodName);
        try {
            // The endpoint is the configured base URL with "service.asmx" appended.
            String URL = CommonSettingGeSe.getURL()+"service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("641",response);
                    // Cancels every other request still queued under the "TrnReport_Req" tag, so
                    // their listeners are not called.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");
                    resString=response;
                    // An empty body is shown as an error, as an unreadable one is below.
                    if(!resString.isEmpty())
                    {
                        try
                        {
                            // Keeps the text from the first "{" through the last "}". For example,
                            // "<x>{"MRRESP":{}}</x>" becomes {"MRRESP":{}}. A body with no "{"
                            // makes substring throw, and the general catch below handles that.
                            jsonObject= new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", jsonObject + "");

                            // MRRESP and STCODE must both be present, or a JSONException follows.
                            // STCODE is stored in ResponseString so that other code can read it.
                            object = jsonObject.getJSONObject("MRRESP");
                            stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            objectType = object.get("STMSG");
                            if(objectType instanceof JSONArray){
                                JSONArray array=object.getJSONArray("STMSG");
                                // Each element of STMSG becomes one report row.
                                for(int i=0; i<array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    trnnoFetch = row.getString(trnnoTag);
                                    trndateFetch = row.getString(trndateTag);
                                    custMobFetch = row.getString(custMobTag);
                                    amountFetch = row.getString(amountTag);
                                    statusTextFetch = row.getString(statusTextTag);
                                    serviceIdFetch = row.getString(serviceIdTag);
                                    serviceTypeFetch = row.getString(serviceTypeTag);
                                    oprIdFetch = row.getString(oprIdTag);

                                    OprImageFetch = row.getString(OprImageTag);
                                    statusmsgFetch = row.getString(statusmsgTag);

                                    // drawable name is a service type prefix plus the operator image code
                                    if (!OprImageFetch.isEmpty()) {
                                        switch (serviceTypeFetch){
                                            case "1":
                                                iconName = "pr" + OprImageFetch;
                                                break;
                                            case "2":
                                                iconName = "d" + OprImageFetch;
                                                break;
                                            case "3":
                                                iconName = "po" + OprImageFetch;
                                                break;
                                            default:
                                                iconName = "imagenotavailable" ;
                                                break;
                                        }

                                    }
                                    else{
                                        iconName = "imagenotavailable"	;
                                    }

                                    // getIdentifier returns 0 when no drawable has that name, so
                                    // such a row stores 0 as its icon.
                                    int opicon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

                                    // A fresh object for each row, so every list entry is
                                    // distinct.
                                    reportSetterGetter = new TrnReportStatusGeSe();
                                    reportSetterGetter.setTrnNo(trnnoFetch);
                                    reportSetterGetter.setTrnDate(trndateFetch);
                                    reportSetterGetter.setCustomerMob(custMobFetch);
                                    reportSetterGetter.setAmount(amountFetch);
                                    reportSetterGetter.setStatusText(statusTextFetch);
                                    reportSetterGetter.setOPRID(oprIdFetch);
                                    reportSetterGetter.setIcon(opicon);
                                    reportSetterGetter.setRTDiscountP(row.getString("RTDP"));
                                    reportSetterGetter.setRTDiscountR(row.getString("RTDR"));
                                    reportSetterGetter.setStatusMsg(statusmsgFetch);

                                    reportSetterGetter.setOpri(row.getString("OPRI"));
                                    // The value read from the "OPRID" key replaces the one read
                                    // with oprIdTag above.
                                    reportSetterGetter.setOPRID(row.getString("OPRID"));
                                    reportSetterGetter.setServiceType(row.getString("SERVICETYPE"));
                                    reportSetterGetter.setService(row.getString("SERVICENAME"));
                                    // CNAME is optional and defaults to "N/A". FIRMNAME and
                                    // MEMBERCODE are set only when the row has them.
                                    reportSetterGetter.setcName(row.optString("CNAME", "N/A"));

                                    if(row.has("FIRMNAME")){
                                        reportSetterGetter.setFirmname(row.getString("FIRMNAME"));
                                    }
                                    if(row.has("MEMBERCODE")){
                                        reportSetterGetter.setMembercod(row.getString("MEMBERCODE"));
                                    }


                                    trnreportArray.add(reportSetterGetter);


                                }
                            }
                            else if (objectType instanceof JSONObject){

                                // A single STMSG object is read only when STCODE is "0". With any
                                // other code nothing is added, and the callback still receives an
                                // empty list.
                                if(stcode.equals("0"))
                                {
                                    // Fills the object created in onPreExecute rather than a new
                                    // one.
                                    JSONObject row=object.getJSONObject("STMSG");

                                    trnnoFetch = row.getString(trnnoTag);
                                    trndateFetch = row.getString(trndateTag);
                                    custMobFetch = row.getString(custMobTag);
                                    amountFetch = row.getString(amountTag);
                                    statusTextFetch = row.getString(statusTextTag);
                                    serviceIdFetch = row.getString(serviceIdTag);
                                    serviceTypeFetch = row.getString(serviceTypeTag);
                                    oprIdFetch = row.getString(oprIdTag);


                                    OprImageFetch = row.getString(OprImageTag);
                                    statusmsgFetch = row.getString(statusmsgTag);
                                    // Same test as the isEmpty check in the array branch.
                                    if(OprImageFetch.length()>=1)
                                    {
                                        switch (serviceTypeFetch){
                                            case "1":
                                                iconName = "pr" + OprImageFetch;
                                                break;
                                            case "2":
                                                iconName = "d" + OprImageFetch;
                                                break;
                                            case "3":
                                                iconName = "po" + OprImageFetch;
                                                break;
                                            default:
                                                iconName = "imagenotavailable";
                                                break;
                                        }

                                    }
                                    else{
                                        iconName = "imagenotavailable";
                                    }

                                    int opicon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

                                    reportSetterGetter.setTrnNo(trnnoFetch);
                                    reportSetterGetter.setTrnDate(trndateFetch);
                                    reportSetterGetter.setCustomerMob(custMobFetch);
                                    reportSetterGetter.setAmount(amountFetch);
                                    reportSetterGetter.setStatusText(statusTextFetch);

                                    reportSetterGetter.setIcon(opicon);
                                    reportSetterGetter.setRTDiscountP(row.getString("RTDP"));
                                    reportSetterGetter.setRTDiscountR(row.getString("RTDR"));
                                    reportSetterGetter.setStatusMsg(statusmsgFetch);

                                    reportSetterGetter.setOpri(row.getString("OPRI"));
                                    reportSetterGetter.setOPRID(row.getString("OPRID"));
                                    reportSetterGetter.setServiceType(row.getString("SERVICETYPE"));
                                    reportSetterGetter.setService(row.getString("SERVICENAME"));
                                    reportSetterGetter.setcName(row.optString("CNAME", "N/A"));

                                    if(row.has("FIRMNAME")){
                                        reportSetterGetter.setFirmname(row.getString("FIRMNAME"));
                                    }
                                    if(row.has("MEMBERCODE")){
                                        reportSetterGetter.setMembercod(row.getString("MEMBERCODE"));
                                    }

                                    trnreportArray.add(reportSetterGetter);


                                }
                            }else{
                                // Any other STMSG value is taken as a status message; the list
                                // stays empty.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Reached after all three branches, so the callback always runs once
                            // parsing succeeds, even with an empty list.
                            BasePage.closeProgressDialog();
                            call.run(trnreportArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"641  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        catch (Exception e)
                        {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"641"+"  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                    else
                    {
                        // An empty body gets the same error toast as an unreadable one.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context,"641  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("641", "Error: " + error.getMessage());

                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errormsg= ba.ErrorChecking(context,"641",error);
                    BasePage.toastValidationMessage(context,errormsg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The envelope is sent as a SOAP 1.2 body.
                    return "application/soap+xml";
                }

            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // This tag is the one that cancelAll uses in onResponse.
            AppController.getInstance().addToRequestQueue(strReq,"TrnReport_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
