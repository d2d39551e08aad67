/*
 * Fills a grid of image-and-label cells from two arrays, where position n uses labels[n] and
 * imageIds[n]. getItem returns null and getItemId returns 0 for every position, so the cells carry
 * no item objects or ids.
 */
package com.ixdador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdador.R;

/**
 * Grid built from two parallel arrays. The count comes from labels alone, so imageIds must be at
 * least as long or getView fails.
 */
public class MTGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private final String[] labels;
    private final int[] imageIds;
    /**
     * Shared fields that each getView call overwrites; they hold only the cell bound most
     * recently.
     */
    ImageView imageView;
    TextView textView;

    public MTGridViewAdapter(Context c, String[] labels, int[] imageIds) {

        mContext = c;
        this.imageIds = imageIds;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // With an empty labels array the grid shows no cells.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A layout is inflated only when there is no recycled view. It is inflated without a
        // parent, so the row keeps no layout params from the grid.
        if (convertView == null) {
            new View(mContext);
            convertView = inflater.inflate(R.layout.mt_gridview_row, null);
        }

        // There is no holder, so both child views are found again on every bind, including
        // recycled ones.
        textView = convertView.findViewById(R.id.gridview_text);
        imageView = convertView.findViewById(R.id.gridview_image);
        textView.setText(labels[position]);
        // imageIds[position] must be a valid drawable resource id, or setImageResource cannot load
        // it.
        imageView.setImageResource(imageIds[position]);
        return convertView;

    }

}
