package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;

import java.util.ArrayList;

/**
 * Common body of the spinner adapters: the row and its drop-down show label(item) in the row's
 * desc text (the row layout must hold R.id.desc).
 */
public abstract class DescSpinnerAdapter<T> extends ArrayAdapter<T> {

    public DescSpinnerAdapter(Context context, int layoutResourceId, ArrayList<T> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    protected abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getDropDownView(position, convertView, parent));
    }

    private View setName(int position, View row) {
        TextView desc = row.findViewById(R.id.desc);
        desc.setText(label(getItem(position)));
        return row;
    }
}
