package com.ixdador.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Spinner of the membership schemes (PatternGroupGeSe rows of AsynctaskSchemeList). The row
 * layout must hold the TextView com.norvalia.R.id.desc.
 */
public class SpinnerSchemeAdapter extends ArrayAdapter<PatternGroupGeSe> {

    public SpinnerSchemeAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data) {
        super(context, layoutResourceId, com.norvalia.R.id.desc, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getDropDownView(position, convertView, parent));
    }

    private View setName(int position, View row) {
        TextView desc = (TextView) row.findViewById(com.norvalia.R.id.desc);
        desc.setText(getItem(position).getSchemeName());
        return row;
    }
}
