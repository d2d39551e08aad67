/*
 * Fills the shared report row with one scan-and-pay entry: the customer mobile as title, the
 * amount, four fields through R.string.row_scanpay, and the status.
 */
package com.ixdador.adapter;

import android.content.Context;

import com.ixdador.R;
import com.ixdador.dashboard.ScanPayReportGeSe;

import java.util.ArrayList;

/**
 * Rows of the scan-and-pay report (ScanQRPayReportInput.scanArray) for ScanQRPayReport.
 */
public class ScanpayReportAdapter extends ReportRowAdapter<ScanPayReportGeSe> {

	public ScanpayReportAdapter(ArrayList<ScanPayReportGeSe> data, Context context) {
		super(data, context);
	}

	@Override
	void bind(ViewHolder holder, ScanPayReportGeSe item) {
		holder.txtTitle.setText(item.getCustMob());
		holder.txtAmount.setText(context.getString(R.string.amount, item.getAmount()));
		// Argument order is tid, trnDate, wallet, remarks and must match row_scanpay's
		// placeholders.
		holder.txtDetail.setText(context.getString(R.string.row_scanpay,
				item.getTid(), item.getTrnDate(), item.getWallet(), item.getRemarks()));
		holder.txtStatus.setText(item.getStatus());
	}
}
