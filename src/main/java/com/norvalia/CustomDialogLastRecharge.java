/*
 * Shows, in a dialog fragment, the rows held in the static AsynctaskLastRecharge.lastRechargeArray
 * at the moment the view is built. It fetches nothing itself, so that list must be filled before
 * the dialog is shown. onCreate picks a titled style, onStart stretches the window to full width,
 * and onCreateView binds the list to a two-line adapter, attaches the empty view and makes the
 * close button dismiss the dialog.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

/**
 * Recharge status popup: the rows the last GetLastRecharge left in
 * AsynctaskLastRecharge.lastRechargeArray.
 */
public class CustomDialogLastRecharge extends DialogFragment {

    ListView lastRechargeList;
    TextView txtEmpty;
    Button btnClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme's dialogs have no title bar; this one shows the title.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows are one line each only at the screen's width.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdialog_lastrecharge, container, false);
        getDialog().setTitle(getResources().getString(R.string.core_lastrecharge_title));

        lastRechargeList = view.findViewById(R.id.lastrecharge_list);
        txtEmpty = view.findViewById(R.id.lastrecharge_empty);
        btnClose = view.findViewById(R.id.lastrecharge_close);

        // The adapter works on this reference, so assigning a new list to the static field
        // afterwards does not reach a dialog that is already open.
        final ArrayList<LastRechargeGeSe> rows = AsynctaskLastRecharge.lastRechargeArray;
        lastRechargeList.setAdapter(new ArrayAdapter<LastRechargeGeSe>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass inflates the two-line row or reuses convertView and fills text1
                // with the item's toString; the lines below overwrite text1 and also set text2.
                View row = super.getView(position, convertView, parent);
                LastRechargeGeSe item = rows.get(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getServiceName() + "  " + item.getCustomerNo()
                        + "  Rs. " + item.getAmount());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.getStatus() + "  " + item.getTrnDate()
                        + "  " + item.getTrnNo());
                return row;
            }
        });
        // With no rows, the ListView hides itself and shows txtEmpty in its place.
        lastRechargeList.setEmptyView(txtEmpty);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
