/*
 * Posts the GML request and, for each STMSG row, builds a MemebrListGeSe for the callback and a
 * matching ContentValues row for the child member table. When STCODE is "0" the collected rows are
 * written inside the reply handler, so the table is updated before the callback runs with
 * memberArray. If any row fails to read, nothing is written and the callback gets the rows read so
 * far, with STCODE "1".
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.content.ContentValues;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetMemberList: the member's child members, handed to the callback and stored in
 * DatabaseHelper.sqtable_ChildUserInfo (BasePage.GetList / GetListData read them there).
 */
public class AsynctaskMemberList {

    private static final String TAG = "611";
    private Context context;
    private MemberListCallback call;
    private String methodName;
    /**
     * Key names of the reply's row fields, supplied by the caller rather than fixed here.
     */
    private String firmTag, nameTag, mobileTag, commissionTag, balanceTag, memberIdTag, memberCodeTag, dmrBalTag;
    private ArrayList<MemebrListGeSe> memberArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();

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
        memberArray = new ArrayList<>();
        // Both lists start empty on every run, keeping the callback's list and the saved rows in
        // step for one reply.
        rows = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "MemberList_Req", methodName, sRequestClass.getCommon("GML"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> {
                    AsyncPost.readRows(object, stcode, this::addRow);
                    // Checked after readRows, so a reply with STCODE "0" whose STMSG is a plain
                    // message still calls saveRows, with an empty list.
                    if (stcode.equals("0")) {
                        saveRows();
                    }
                },
                () -> call.run(memberArray));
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

        // Column names are fixed here while the JSON keys come from the constructor; both lists
        // gain one entry per row, in reply order.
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
        // Selection and arguments are null, so no mobile filter is passed, unlike the group and
        // pattern lists.
        helper.replaceRows(DatabaseHelper.sqtable_ChildUserInfo, null, null, rows);
        helper.close();
    }
}
