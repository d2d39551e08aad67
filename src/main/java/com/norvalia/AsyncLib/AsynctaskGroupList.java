/*
 * Posts the GGL request, turns each STMSG row into a PatternGroupGeSe for the callback and a
 * ContentValues row for the local table, and writes the table only when STCODE is "0". addRow
 * collects the rows while AsyncPost.readRows walks the reply. Saving happens inside the reply
 * handler, so it is done before the callback runs. The callback always gets groupArray, which is
 * empty or holds only the rows read so far when the request fails.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.content.ContentValues;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetGroupList: the member groups, handed to the callback and stored in
 * DatabaseHelper.sqtable_GroupListInfo under the logged-in mobile (Registration reads them there).
 */
public class AsynctaskGroupList {

    private static final String TAG = "610";
    private Context context;
    private PGinterface call;
    private String methodName;
    private String idTag, nameTag;
    private ArrayList<PatternGroupGeSe> groupArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();

    public AsynctaskGroupList(Context ctx, PGinterface callback, String idTag, String nameTag) {
        this.context = ctx;
        this.call = callback;
        this.idTag = idTag;
        this.nameTag = nameTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        // Both lists are renewed on each run, so a reused instance does not add to the rows of an
        // earlier reply.
        groupArray = new ArrayList<>();
        rows = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "GroupList_Req", methodName, sRequestClass.getCommon("GGL"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> {
                    AsyncPost.readRows(object, stcode, this::addRow);
                    if (stcode.equals("0")) {
                        saveRows();
                    }
                },
                () -> call.run(groupArray));
    }

    private void addRow(JSONObject row) throws Exception {
        PatternGroupGeSe item = new PatternGroupGeSe();
        // getString throws on a missing tag, which fails the whole reply with STCODE "1" and skips
        // the save.
        item.setGroupId(row.getString(idTag));
        item.setGroupName(row.getString(nameTag));
        groupArray.add(item);

        ContentValues values = new ContentValues();
        values.put("GroupID", item.getGroupId());
        values.put("GroupName", item.getGroupName());
        // The mobile is read per row from ResponseString, the same value saveRows passes as its
        // selection argument.
        values.put("MobileNumber", ResponseString.getMobno());
        rows.add(values);
    }

    // replaces the groups of the logged-in member
    private void saveRows() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.replaceRows(DatabaseHelper.sqtable_GroupListInfo, "MobileNumber = ?", new String[]{ResponseString.getMobno()}, rows);
        helper.close();
    }
}
