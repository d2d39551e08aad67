package com.ixdador.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Spinner of the discount patterns (isPattern true) or of the member groups (false). The row
 * layout must hold the TextView com.norvalia.R.id.desc.
 */
public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {
    boolean isPattern;

    public SPPatternGroupAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data, boolean isPattern) {
        super(context, layoutResourceId, com.norvalia.R.id.desc, data);
        this.isPattern = isPattern;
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
        PatternGroupGeSe item = getItem(position);
        TextView desc = (TextView) row.findViewById(com.norvalia.R.id.desc);
        desc.setText(isPattern ? item.getPatternName() : item.getGroupName());
        return row;
    }
}
