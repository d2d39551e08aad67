package com.ixdador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdador.Beans.listview_data;
import com.ixdador.R;

/**
 * Rows of the report list. The title goes into txtTitle, which ReportList reads back to route a
 * click; the icon is drawn at the title's start.
 */
public class ListviewAdapter extends ArrayAdapter<listview_data> {
    Context context;
    int layoutResourceId;
    listview_data data[];

    public ListviewAdapter(Context context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        TextView txtTitle = row.findViewById(R.id.txtTitle);
        txtTitle.setText(data[position].title);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(data[position].icon, 0, 0, 0);
        return row;
    }
}
