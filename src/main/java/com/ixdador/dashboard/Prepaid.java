package com.ixdador.dashboard;

/**
 * Prepaid recharge: operators of service type "1", mobile number and amount.
 */
public class Prepaid extends RechargeScreen {
    public Prepaid() {
        super("1", com.norvalia.R.string.lbl_prepaid, com.ixdador.R.string.hint_rchmobile, com.norvalia.R.string.plsentermobileno);
    }
}
