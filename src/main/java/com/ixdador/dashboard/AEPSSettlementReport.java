package com.ixdador.dashboard;

/**
 * Settlement report entry of ReportList; Back returns to the report list.
 */
public class AEPSSettlementReport extends PlainScreen {
    public AEPSSettlementReport() {
        super(com.ixdador.R.string.settlement_report, ReportList.class);
    }
}
