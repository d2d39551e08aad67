package com.ixdador.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Shows the rows of AsynctaskTrnReports.trnreportArray, filled by TransactionReportInput before it
 * opens this screen; the title is the "tag" extra. Tapping a row prints its receipt. Back returns
 * to ReportList, as the input screen's Back does.
 */
public class TransactionReport extends MenuScreen {
    ListView lv;
    ArrayList<TrnReportStatusGeSe> trnreportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.report_list, reportTitle());

        trnreportArray = reportRows();
        lv = showList(new TrnReportAdapter(this, trnreportArray, withDiscount()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrnReportStatusGeSe item = trnreportArray.get(position);
                doWebViewPrint(TransactionReport.this, item.getTrnNo(), item.getTrnDate(), item.getService(), item.getCustomerMob(), item.getStatusText(), item.getAmount());
            }
        });
    }

    /**
     * The "tag" extra.
     */
    protected String reportTitle() {
        return getIntent().getStringExtra("tag");
    }

    protected ArrayList<TrnReportStatusGeSe> reportRows() {
        return AsynctaskTrnReports.trnreportArray;
    }

    protected boolean withDiscount() {
        return true;
    }

    @Override
    protected void goBack() {
        backTo(ReportList.class);
    }

    /**
     * Rows of a transaction report or status lookup. The status lookup carries no discount, so
     * withDiscount leaves it out.
     */
    static class TrnReportAdapter extends ReportListAdapter<TrnReportStatusGeSe> {
        private final boolean withDiscount;

        TrnReportAdapter(Context context, ArrayList<TrnReportStatusGeSe> rows, boolean withDiscount) {
            super(context, rows);
            this.withDiscount = withDiscount;
        }

        @Override
        void bind(View row, TrnReportStatusGeSe item) {
            ImageView icon = row.findViewById(R.id.rpt_icon);
            // getIcon() is 0 when no drawable carries the operator's image name
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            StringBuilder detail = new StringBuilder(getContext().getString(R.string.row_transaction,
                    item.getTrnNo(), item.getCustomerMob(), item.getTrnDate(), item.getOPRID()));
            if (withDiscount) {
                detail.append("\n").append(getContext().getString(R.string.row_discount, item.getRTDiscountP(), item.getRTDiscountR()));
            }
            // A member's report (distributor) names the member of each row
            if (item.getFirmname() != null) {
                detail.append("\n").append(getContext().getString(R.string.row_member, item.getFirmname(), item.getMembercod()));
            }
            setTexts(row, item.getService(), item.getAmount(), detail.toString(), withMsg(item.getStatusText(), item.getStatusMsg()));
        }
    }
}
