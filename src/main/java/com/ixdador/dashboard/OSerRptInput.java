package com.ixdador.dashboard;

/**
 * Offline services report branch of ReportList; Back returns to the report list.
 */
public class OSerRptInput extends PlainScreen {
    public OSerRptInput() {
        super(com.ixdador.R.string.offlineservices, ReportList.class);
    }
}
