package com.ixdador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdador.R;
import com.ixdador.dashboard.ScanPayReportGeSe;

import java.util.ArrayList;

/**
 * Rows of the scan-and-pay report (ScanQRPayReportInput.scanArray) for ScanQRPayReport.
 */
public class ScanpayReportAdapter extends RecyclerView.Adapter<ScanpayReportAdapter.ViewHolder> {

	private ArrayList<ScanPayReportGeSe> data;
	private Context context;

	public ScanpayReportAdapter(ArrayList<ScanPayReportGeSe> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(context).inflate(R.layout.report_list_row, parent, false);
		return new ViewHolder(row);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ScanPayReportGeSe item = data.get(position);
		holder.txtTitle.setText(item.getCustMob());
		holder.txtAmount.setText(context.getString(R.string.app2_amount, item.getAmount()));
		holder.txtDetail.setText(context.getString(R.string.app2_row_scanpay,
				item.getTid(), item.getTrnDate(), item.getWallet(), item.getRemarks()));
		holder.txtStatus.setText(item.getStatus());
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtTitle, txtAmount, txtDetail, txtStatus;

		ViewHolder(View row) {
			super(row);
			txtTitle = (TextView) row.findViewById(R.id.rpt_title);
			txtAmount = (TextView) row.findViewById(R.id.rpt_amount);
			txtDetail = (TextView) row.findViewById(R.id.rpt_detail);
			txtStatus = (TextView) row.findViewById(R.id.rpt_status);
		}
	}
}
