/*
 * Sends the device token in one Volley post through AsyncPost and hands the callback a string: the
 * reply's STMSG, or the error text when anything fails. onPreExecute must run first, because it
 * stores the method name and the dialog flag that doInBackground passes on; with the flag false, a
 * dialog opened elsewhere is neither opened nor closed here.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

/**
 * MapDeviceID: sends the device token. The boolean of onPreExecute decides whether the progress
 * dialog is shown (BasePage.sendTokenToServer passes the "progressNeed" extra of "token_send").
 */
public class AsyncSendToken {

    private static final String TAG = "603";
    private Context context;
    private callback call;
    private String methodName, token;
    private boolean showProgress;

    public AsyncSendToken(Context ctx, callback callback, String token) {
        this.context = ctx;
        this.call = callback;
        this.token = token;
    }

    public void onPreExecute(final String getMethodName, boolean showProgress) {
        methodName = getMethodName;
        this.showProgress = showProgress;
        if (showProgress && !BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        // STMSG is read as a string; a reply without it throws, which AsyncPost turns into STCODE
        // "1" with its error text.
        AsyncPost.post(context, TAG, "SendToken_Req", methodName, sRequestClass.getDeviceToken(token),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, showProgress,
                (object, stcode) -> ResponseString.setStmsg(object.getString("STMSG")),
                () -> call.run(ResponseString.getStmsg()));
    }
}
