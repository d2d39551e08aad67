/*
 * Lists circles as text rows, one per CircleListGeSe, showing only each circle's name. Rows are
 * recycled, and a listHolder kept in the row tag holds the looked-up TextView so reuse avoids
 * searching again.
 */
package com.ixdador.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.R;

import java.io.File;
import java.util.ArrayList;

public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {


	private BasePage baseP;
	private File extBaseDir;
	/**
	 * Typed as Activity because getView uses getLayoutInflater, which Context does not offer.
	 */
	private Activity context;
	int layoutResourceId;
	ArrayList<CircleListGeSe> data = null;
	listHolder holder = null;
	CircleListGeSe circle;

	public MplanCircleAdapter(Activity context, int layoutResourceId,
			ArrayList<CircleListGeSe> data) {
		// The superclass gets the same list, so the row count and data.get(position) agree.
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		LayoutInflater inflater = null;

		// A layout is inflated only for a fresh row. Later binds reuse the holder from the tag, so
		// only the first bind looks up R.id.desc.
		if (row == null) {
			inflater = context.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.CircleName = row.findViewById(R.id.desc);
			
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}

		// circle and holder are overwritten on each bind and hold only the most recently bound row.
		circle = data.get(position);
		// Only the name is written. A recycled row's text is always replaced, so no earlier
		// circle's name is left behind.
		holder.CircleName.setText(circle.getCircleName());

		return row;

	}
	
	/**
	 * Holds the row's text views. getView fills only CircleName.
	 */
	static class listHolder {
		TextView CircleName;
		TextView CircleId;
	}
}
