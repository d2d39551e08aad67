/*
 * Binds each drawer_listview_item to a row of the given layout, setting its title text and icon.
 * The list is kept in data, and getView reads each item from it by position instead of through
 * getItem.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: icon and title. BasePage routes a click by the title text.
 */
public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {
    Context context;
    int layoutResourceId;
    ArrayList<drawer_listview_item> data;

    public DrawerListAdapter(Context context, int layoutResourceId, ArrayList<drawer_listview_item> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; the title and the icon are both set on every call, so no old entry
        // shows through.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        drawer_listview_item item = data.get(position);
        TextView txtTitle = row.findViewById(R.id.title);
        ImageView imgIcon = row.findViewById(R.id.drawer_icon);
        txtTitle.setText(item.getDrawerMenuTitle());
        // getDrawerMenuIcon is passed to setImageResource, so it must be a drawable resource id.
        imgIcon.setImageResource(item.getDrawerMenuIcon());
        return row;
    }
}
