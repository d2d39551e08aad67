/*
 * Fetches the membership scheme list with a GMSL request and turns each returned row into a
 * PatternGroupGeSe that holds only a scheme id and name. Callers construct it with the two JSON
 * keys to read and then call onPreExecute with the method name. That call stores the name, resets
 * the list, shows the progress dialog if none is up and posts the request. AsyncPost.readRows
 * feeds each row to addRow, and the finish callback passes schemeArray to the PGinterface.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetMembershipSchemeList: the membership schemes offered at registration, handed to the callback.
 */
public class AsynctaskSchemeList {

    private static final String TAG = "608";
    private Context context;
    private PGinterface call;
    private String methodName;
    private String idTag, nameTag;
    /**
     * onPreExecute replaces this with a new list each time, so one instance can be reused without
     * rows from an earlier call piling up.
     */
    private ArrayList<PatternGroupGeSe> schemeArray = new ArrayList<>();

    public AsynctaskSchemeList(Context ctx, PGinterface callback, String idTag, String nameTag) {
        this.context = ctx;
        this.call = callback;
        this.idTag = idTag;
        this.nameTag = nameTag;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        schemeArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "SchemeList_Req", methodName, sRequestClass.getCommon("GMSL"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(schemeArray));
    }

    private void addRow(JSONObject row) throws Exception {
        PatternGroupGeSe item = new PatternGroupGeSe();
        item.setSchemeId(row.getString(idTag));
        item.setSchemeName(row.getString(nameTag));
        schemeArray.add(item);
    }
}
