/*
 * Lists the top-up requests already loaded into the static AsynctaskTopupRequestList.trlArray, one
 * report_list_row per request with a Receipt button. onCreate builds the screen through
 * MenuScreen's setScreen and showList. Each row's button calls getReceipt with that row's order
 * id. getReceipt checks the connection, starts ImageDownload for GetTopupRequestReceipt, and its
 * callback reads the shared ResponseString status to open the file or toast the server's message.
 */
package com.ixdador.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.fileCallback;
import com.crashlytics.android.Crashlytics;
import com.ixdador.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the top-up requests that the home tile loaded (AsynctaskTopupRequestList.trlArray). A
 * row's Receipt button downloads the request's receipt (ImageDownload) and opens it with
 * showFile. Back returns home.
 */
public class TopupRequestList extends MenuScreen {
    ListView lv;
    ArrayList<TRLDefaultGeSe> trlArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.report_list, getResources().getString(com.norvalia.R.string.topuprequestlist));

        // The static array is taken by reference as it stands, so it must be loaded before this
        // screen opens.
        trlArray = AsynctaskTopupRequestList.trlArray;
        lv = showList(new TRLAdapter(this, trlArray));
    }

    /**
     * Downloads the receipt of one top-up request. An image is shown by ImageDownload itself (and
     * saved where storage allows); a saved file comes back here and is opened.
     */
    void getReceipt(String orderId) {
        try {
            if (isInternetConnected(TopupRequestList.this)) {
                // The download starts by calling onPreExecute with the method name
                // GetTopupRequestReceipt; the callback receives the resulting file.
                new ImageDownload(TopupRequestList.this, new fileCallback() {
                    @Override
                    public void run(File file) {
                        // Status code "0" in the shared ResponseString takes the success branch;
                        // any other code toasts the server's message instead.
                        if (ResponseString.getStcode().equals("0")) {
                            // On success with a null file, nothing is opened.
                            if (file != null) {
                                showFile(file, TopupRequestList.this);
                            }
                        } else {
                            toastValidationMessage(TopupRequestList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                }, orderId).onPreExecute("GetTopupRequestReceipt");
            } else {
                toastValidationMessage(TopupRequestList.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception ex) {
            // An exception while starting the download is printed and sent to Crashlytics; the
            // user sees no message.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void goBack() {
        backTo(HomePage.class);
    }

    class TRLAdapter extends ReportListAdapter<TRLDefaultGeSe> {

        TRLAdapter(Context context, ArrayList<TRLDefaultGeSe> rows) {
            super(context, rows);
        }

        @Override
        void bind(View row, final TRLDefaultGeSe item) {
            setTexts(row, item.getFirmName(), item.getTopupAmt(), getContext().getString(R.string.row_topuprequest,
                    item.getOrderId(), item.getMemberCode(), item.getOrderAmt(), item.getBankName(), item.getPaymentMode(),
                    item.getDiscPer(), item.getDiscRs(), item.getOrderDate(), item.getWTN()));
            // ReportListAdapter.getView recycles rows, so on every bind the button is made visible
            // and its listener is replaced to point at this row's order id.
            Button btnReceipt = row.findViewById(R.id.rpt_receipt);
            btnReceipt.setVisibility(View.VISIBLE);
            btnReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReceipt(item.getOrderId());
                }
            });
        }
    }
}
