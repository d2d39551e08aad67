package com.ixdador.dashboard;

/**
 * Member ledger entry of ReportList; Back returns to the report list.
 */
public class MemberLedger extends PlainScreen {
    public MemberLedger() {
        super(com.ixdador.R.string.lbl_memberledger, ReportList.class);
    }
}
