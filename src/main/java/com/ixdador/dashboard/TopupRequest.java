package com.ixdador.dashboard;

/**
 * Top-up request tile of the home grid; Back returns home.
 */
public class TopupRequest extends PlainScreen {
    public TopupRequest() {
        super(com.norvalia.R.string.topuprequest, HomePage.class);
    }
}
