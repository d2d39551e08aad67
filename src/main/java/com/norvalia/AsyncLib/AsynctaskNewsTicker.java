/*
 * Posts the GNL request, collects the NEWS text of each STMSG row, and joins the items into one
 * ticker string for the callback. On failure the callback still runs with whatever text was
 * collected, and the error text is left only in ResponseString.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * GetNewsList: the news items; the callback gets the ticker text, each NEWS followed by "..".
 */
public class AsynctaskNewsTicker {

    private static final String TAG = "614";
    private Context context;
    private callback call;
    private String methodName;
    private ArrayList<String> newsArray = new ArrayList<>();

    public AsynctaskNewsTicker(Context ctx, callback callback) {
        this.context = ctx;
        this.call = callback;
    }

    public void onPreExecute(final String getMethodName) {
        methodName = getMethodName;
        // Cleared on each run, so a reused instance does not repeat old items.
        newsArray = new ArrayList<>();
        if (!BasePage.showProgressDialogrunng()) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        AsyncPost.post(context, TAG, "NewsList_Req", methodName, sRequestClass.getCommon("GNL"),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, true,
                (object, stcode) -> AsyncPost.readRows(object, stcode, this::addRow),
                () -> call.run(newsText()));
    }

    private void addRow(JSONObject row) throws Exception {
        // NEWS is a fixed key; a row without it fails the reply.
        newsArray.add(row.getString("NEWS"));
    }

    /**
     * Each item is followed by "..", so ["A", "B"] gives "A..B..", and no items give "".
     */
    private String newsText() {
        StringBuilder sb = new StringBuilder();
        for (String news : newsArray) {
            sb.append(news);
            sb.append("..");
        }
        return sb.toString();
    }
}
