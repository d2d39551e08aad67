package com.ixdador.dashboard;

/**
 * My ledger entry of ReportList; Back returns to the report list.
 */
public class MyLedger extends PlainScreen {
    public MyLedger() {
        super(com.ixdador.R.string.lbl_myledger, ReportList.class);
    }
}
