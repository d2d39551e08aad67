package com.ixdador.dashboard;

/**
 * Postpaid recharge: operators of service type "3", mobile number and amount.
 */
public class Postpaid extends RechargeScreen {
    public Postpaid() {
        super("3", com.norvalia.R.string.lbl_postpaid, com.ixdador.R.string.hint_rchmobile, com.norvalia.R.string.plsentermobileno);
    }
}
