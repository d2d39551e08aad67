package com.ixdador.dashboard;

/**
 * DTH activation tile of the home grid; Back returns home.
 */
public class DTHActivation_connection extends PlainScreen {
    public DTHActivation_connection() {
        super(com.ixdador.R.string.dth_activation, HomePage.class);
    }
}
