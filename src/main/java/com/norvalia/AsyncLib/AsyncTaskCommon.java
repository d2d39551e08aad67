/*
 * Builds one of two request bodies from the constructor's fields and posts it through AsyncPost,
 * with the dialog shown and no retries. The callback gets the resulting STMSG: the server's
 * message, or the error text AsyncPost stored on any failure. The body is picked by the method
 * name given to onPreExecute, which must run before doInBackground because it sets that name.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

/**
 * Requests answered with a plain message: GetClickToCallCounter (4-argument constructor: the
 * call-back number and remarks) and MemberRegistration (17-argument constructor).
 */
public class AsyncTaskCommon {

    private static final String TAG = "602";
    private Context context;
    private callback call;
    private String methodName;
    /**
     * Every field starts as an empty string, so the constructor not used leaves its side of the
     * request as "" rather than null.
     */
    private String ctcNo = "", remarks = "";
    private String fname = "", firm = "", lname = "", mobile = "", email = "", groupId = "", patternId = "",
            schemeId = "", pan = "", aadhaar = "", city = "", stateId = "", pincode = "", dob = "", address = "";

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

    /**
     * The dialog opens here only if none is running, but AsyncPost closes it when this request
     * ends in either case.
     */
    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        String resStr;
        // Only the exact name "MemberRegistration" builds the registration body; any other name
        // falls through to the click-to-call body.
        if (methodName.equals("MemberRegistration")) {
            resStr = sRequestClass.getRegistration(fname, firm, lname, mobile, email, groupId, patternId, schemeId,
                    pan, aadhaar, city, stateId, pincode, dob, address);
        } else {
            // GetClickToCallCounter
            resStr = sRequestClass.getClickToCall(ctcNo, remarks);
        }
        // no retry: a registration sent twice would be refused as an existing mobile
        AsyncPost.post(context, TAG, "Common_Req", methodName, resStr, 0, true,
                (object, stcode) -> ResponseString.setStmsg(object.getString("STMSG")),
                () -> call.run(ResponseString.getStmsg()));
    }
}
