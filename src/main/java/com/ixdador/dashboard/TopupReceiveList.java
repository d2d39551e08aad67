package com.ixdador.dashboard;

/**
 * Top-up receive entry of ReportList; Back returns to the report list.
 */
public class TopupReceiveList extends PlainScreen {
    public TopupReceiveList() {
        super(com.ixdador.R.string.topuprcv, ReportList.class);
    }
}
