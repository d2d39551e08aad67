package com.ixdador.dashboard;

/**
 * Top-up tile of the home grid; Back returns home.
 */
public class TopupTransfer extends PlainScreen {
    public TopupTransfer() {
        super(com.norvalia.R.string.txt_topup, HomePage.class);
    }
}
