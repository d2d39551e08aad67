package com.ixdador.dashboard;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Input of the UPI payout report, opened by ReportList with the extras "SPTP" (service provider
 * type, sent as a filter) and "type" (the entry's title, shown as the title): a from/to date,
 * then the DMRCMN_UPIReport request. Its rows are kept in upiReportArray, which DMRUPIReport shows.
 */
public class DMRUPIReportInput extends ReportDateInput<DMRUPIReportGeSe> {
    /**
     * Rows of the last report request, read by DMRUPIReport when it is created.
     */
    public static ArrayList<DMRUPIReportGeSe> upiReportArray = new ArrayList<>();

    public DMRUPIReportInput() {
        super("UPIRPT", "DMRCMN_UPIReport", DMRUPIReport.class);
    }

    @Override
    protected String reportTitle() {
        return getIntent().getStringExtra("type");
    }

    @Override
    protected String extraFields() {
        return "<SPTP>" + getIntent().getStringExtra("SPTP") + "</SPTP>";
    }

    @Override
    protected DMRUPIReportGeSe getRow(JSONObject row) throws Exception {
        DMRUPIReportGeSe item = new DMRUPIReportGeSe();
        item.setTrnNo(row.getString("TRNNO"));
        item.setTrnDate(row.getString("TRNDATE"));
        item.setCustMob(row.getString("CUMOB"));
        item.setCustName(row.getString("CUNM"));
        item.setUpiId(row.getString("UPIID"));
        item.setBeneName(row.getString("BNM"));
        item.setAmount(row.getString("AMT"));
        item.setCharge(row.getString("CHARGE"));
        item.setStatus(row.getString("STATUS"));
        item.setRrn(row.getString("RRN"));
        return item;
    }

    @Override
    protected void setRows(ArrayList<DMRUPIReportGeSe> rows) {
        upiReportArray = rows;
    }
}
