/*
 * Posts the member outstanding request for the member code and wallet given to the constructor,
 * and fills the static moutstandingArray with one MOutstandingGeSe per STMSG row. The callback
 * receives that same static list; nothing is written to the database. On failure the callback
 * still runs, with STCODE "1" in ResponseString and an empty or partial list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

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
    private String methodName;
    private String mCode;
    /**
     * Passed unchanged to sRequestClass.getMemberOutstanding; nothing here checks its range.
     */
    private int wallet;
    private String memberIdTag, memberCodeTag, firmTag, refillTag, receivedTag, debitTag, outstandingTag;
    /**
     * Static and public, so the screen reads the list the last run built; each run assigns a new
     * list rather than clearing this one.
     */
    public static ArrayList<MOutstandingGeSe> moutstandingArray = new ArrayList<>();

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
        // Reset before the request is queued, so the field is empty while the request is in
        // flight.
        moutstandingArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "MOutstanding_Req", methodName, sRequestClass.getMemberOutstanding(mCode, wallet),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(moutstandingArray));
    }

    private void addRow(JSONObject row) throws Exception {
        MOutstandingGeSe item = new MOutstandingGeSe();
        // A missing key under any of the seven tags throws and fails the whole reply.
        item.setMemberId(row.getString(memberIdTag));
        item.setMemberCode(row.getString(memberCodeTag));
        item.setFirmName(row.getString(firmTag));
        item.setRefill(row.getString(refillTag));
        item.setReceived(row.getString(receivedTag));
        item.setDebit(row.getString(debitTag));
        item.setOutstanding(row.getString(outstandingTag));
        moutstandingArray.add(item);
    }
}
