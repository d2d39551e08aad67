/*
 * Shared RecyclerView adapter for the report screens: it inflates report_list_row, caches its four
 * TextViews in a ViewHolder and leaves filling them to each subclass's bind.
 */
package com.ixdador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdador.R;

import java.util.ArrayList;

/**
 * Common body of the report adapters: one report_list_row per row, filled by bind.
 */
public abstract class ReportRowAdapter<T> extends RecyclerView.Adapter<ReportRowAdapter.ViewHolder> {

	/**
	 * Kept as passed, not copied; getItemCount and onBindViewHolder read it on every call.
	 */
	private ArrayList<T> data;
	Context context;

	ReportRowAdapter(ArrayList<T> data, Context context) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Called for each bound row; it must set all four views, because recycled rows keep the text
	 * of their previous item.
	 */
	abstract void bind(ViewHolder holder, T item);

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself.
		View row = LayoutInflater.from(context).inflate(R.layout.report_list_row, parent, false);
		return new ViewHolder(row);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bind(holder, data.get(position));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Looks each view up once per created row, so binding avoids findViewById.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtTitle, txtAmount, txtDetail, txtStatus;

		ViewHolder(View row) {
			super(row);
			txtTitle = row.findViewById(R.id.rpt_title);
			txtAmount = row.findViewById(R.id.rpt_amount);
			txtDetail = row.findViewById(R.id.rpt_detail);
			txtStatus = row.findViewById(R.id.rpt_status);
		}
	}
}
