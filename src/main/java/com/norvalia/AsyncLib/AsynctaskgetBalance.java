package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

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
    private String methodName;
    private String custMobno, msgType, oprCode, balanceTag, discountTag;
    private double amount;
    private boolean showProgress;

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
        // no retry: a recharge or redeem sent twice would be booked twice
        AsyncPost.post(context, TAG, "GetBalance_Req", methodName, resStr, 0, showProgress,
                (object, stcode) -> {
                    Object objectType = object.get("STMSG");
                    if (objectType instanceof JSONObject) {
                        readBalance((JSONObject) objectType);
                    } else {
                        ResponseString.setStmsg(object.getString("STMSG"));
                    }
                    // RedeemDiscount / DoRecharge / PGPaymentProcess: beside STMSG
                    readBalance(object);
                },
                () -> call.run(ResponseString.getStmsg()));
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
}
