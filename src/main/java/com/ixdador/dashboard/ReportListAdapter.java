package com.ixdador.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdador.R;

import java.util.ArrayList;

/**
 * Common body of the list screens' adapters: one report_list_row per row, filled by bind.
 */
abstract class ReportListAdapter<T> extends ArrayAdapter<T> {

    ReportListAdapter(Context context, ArrayList<T> rows) {
        super(context, R.layout.report_list_row, rows);
    }

    abstract void bind(View row, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.report_list_row, parent, false);
        }
        bind(row, getItem(position));
        return row;
    }

    /**
     * Title, amount and detail lines of the row; the status line is hidden.
     */
    void setTexts(View row, String title, String amount, String detail) {
        setTexts(row, title, amount, detail, null);
        row.findViewById(R.id.rpt_status).setVisibility(View.GONE);
    }

    /**
     * Title, amount, detail and status lines of the row.
     */
    void setTexts(View row, String title, String amount, String detail, String status) {
        ((TextView) row.findViewById(R.id.rpt_title)).setText(title);
        ((TextView) row.findViewById(R.id.rpt_amount)).setText(getContext().getString(R.string.amount, amount));
        ((TextView) row.findViewById(R.id.rpt_detail)).setText(detail);
        ((TextView) row.findViewById(R.id.rpt_status)).setText(status);
    }

    /**
     * The status with its message after it, when there is one.
     */
    static String withMsg(String status, String statusMsg) {
        if (statusMsg != null) {
            status = status + " " + statusMsg;
        }
        return status;
    }
}
