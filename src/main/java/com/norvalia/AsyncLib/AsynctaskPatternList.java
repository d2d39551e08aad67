/*
 * Posts the GPL request and, for each STMSG row, builds a PatternGroupGeSe for the callback and a
 * ContentValues row tagged with the logged-in mobile. When STCODE is "0" the rows are written
 * inside the reply handler, so the table is updated before the callback gets patternArray. If a
 * row fails to read, the table is not written and the callback gets the rows read so far, with
 * STCODE "1".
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
 * GetPatternList: the discount patterns, handed to the callback and stored in
 * DatabaseHelper.sqtable_PatternListInfo under the logged-in mobile (Registration reads them there).
 * The int of onPreExecute is not used.
 */
public class AsynctaskPatternList {

    private static final String TAG = "609";
    private Context context;
    private PGinterface call;
    private String methodName;
    private String idTag, nameTag;
    private ArrayList<PatternGroupGeSe> patternArray = new ArrayList<>();
    private ArrayList<ContentValues> rows = new ArrayList<>();

    public AsynctaskPatternList(Context ctx, PGinterface callback, String idTag, String nameTag) {
        this.context = ctx;
        this.call = callback;
        this.idTag = idTag;
        this.nameTag = nameTag;
    }

    /**
     * The dialog opens only when none is running, while AsyncPost closes it when the request ends
     * either way.
     */
    public void onPreExecute(final String getMethodName, int flag) {
        methodName = getMethodName;
        patternArray = new ArrayList<>();
        rows = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "PatternList_Req", methodName, sRequestClass.getCommon("GPL"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> {
                    AsyncPost.readRows(object, stcode, this::addRow);
                    // Also reached with an empty list when STCODE is "0" but STMSG is a plain
                    // message.
                    if (stcode.equals("0")) {
                        saveRows();
                    }
                },
                () -> call.run(patternArray));
    }

    private void addRow(JSONObject row) throws Exception {
        PatternGroupGeSe item = new PatternGroupGeSe();
        // Each key is required: getString throws on a missing one and fails the whole reply.
        item.setPatternId(row.getString(idTag));
        item.setPatternName(row.getString(nameTag));
        patternArray.add(item);

        ContentValues values = new ContentValues();
        values.put("PatternID", item.getPatternId());
        values.put("PatternName", item.getPatternName());
        // Read from ResponseString per row, the same source saveRows uses for its selection
        // argument.
        values.put("MobileNumber", ResponseString.getMobno());
        rows.add(values);
    }

    // replaces the patterns of the logged-in member
    private void saveRows() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.replaceRows(DatabaseHelper.sqtable_PatternListInfo, "MobileNumber = ?", new String[]{ResponseString.getMobno()}, rows);
        helper.close();
    }
}
