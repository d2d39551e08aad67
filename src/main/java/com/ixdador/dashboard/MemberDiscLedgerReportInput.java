package com.ixdador.dashboard;

/**
 * Member discount ledger entry of ReportList; Back returns to the report list.
 */
public class MemberDiscLedgerReportInput extends PlainScreen {
    public MemberDiscLedgerReportInput() {
        super(com.ixdador.R.string.lbl_memberdiscledger, ReportList.class);
    }
}
