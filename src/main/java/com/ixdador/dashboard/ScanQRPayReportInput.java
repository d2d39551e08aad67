package com.ixdador.dashboard;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Input of the scan-and-pay report: a from/to date, then the PGCMN_TransactionReport request.
 * Its rows are kept in scanArray, which ScanQRPayReport shows.
 */
public class ScanQRPayReportInput extends ReportDateInput<ScanPayReportGeSe> {
    /**
     * Rows of the last report request, read by ScanQRPayReport when it is created.
     */
    public static ArrayList<ScanPayReportGeSe> scanArray = new ArrayList<>();

    public ScanQRPayReportInput() {
        super("PGRPT", "PGCMN_TransactionReport", ScanQRPayReport.class);
    }

    @Override
    protected String reportTitle() {
        return getResources().getString(com.norvalia.R.string.scanandpay_report);
    }

    @Override
    protected ScanPayReportGeSe getRow(JSONObject row) throws Exception {
        ScanPayReportGeSe item = new ScanPayReportGeSe();
        item.setTid(row.getString("TID"));
        item.setTrnDate(row.getString("TRNDATE"));
        item.setCustMob(row.getString("CM"));
        item.setAmount(row.getString("AMT"));
        item.setWallet(row.getString("WT"));
        item.setRemarks(row.getString("RM"));
        item.setStatus(row.getString("STATUS"));
        return item;
    }

    @Override
    protected void setRows(ArrayList<ScanPayReportGeSe> rows) {
        scanArray = rows;
    }
}
