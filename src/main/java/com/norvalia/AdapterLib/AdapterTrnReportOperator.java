package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Operator spinner of the transaction report: the operator name in the row's desc text.
 */
public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<OperatorListGeSe> data;

    public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        TextView txtName = (TextView) row.findViewById(R.id.desc);
        txtName.setText(data.get(position).getServiceName());
        return row;
    }
}
