/*
 * Fills the shared report row with one UPI payout: the beneficiary as title, the amount through
 * R.string.amount, seven more fields through R.string.row_upi, and the status as given.
 */
package com.ixdador.adapter;

import android.content.Context;

import com.ixdador.R;
import com.ixdador.dashboard.DMRUPIReportGeSe;

import java.util.ArrayList;

/**
 * Rows of the UPI payout report (DMRUPIReportInput.upiReportArray) for DMRUPIReport.
 */
public class DMRUPIReportAdapter extends ReportRowAdapter<DMRUPIReportGeSe> {

	public DMRUPIReportAdapter(ArrayList<DMRUPIReportGeSe> data, Context context) {
		super(data, context);
	}

	@Override
	void bind(ViewHolder holder, DMRUPIReportGeSe item) {
		holder.txtTitle.setText(item.getBeneName());
		holder.txtAmount.setText(context.getString(R.string.amount, item.getAmount()));
		// Arguments go in this order: trnNo, upiId, custName, custMob, trnDate, charge, rrn; they
		// must match the placeholder order of row_upi.
		holder.txtDetail.setText(context.getString(R.string.row_upi,
				item.getTrnNo(), item.getUpiId(), item.getCustName(), item.getCustMob(), item.getTrnDate(),
				item.getCharge(), item.getRrn()));
		holder.txtStatus.setText(item.getStatus());
	}
}
