package com.ixdador.dashboard;

/**
 * Top-up list entry of ReportList; Back returns to the report list.
 */
public class TopupList extends PlainScreen {
    public TopupList() {
        super(com.ixdador.R.string.topuplist, ReportList.class);
    }
}
