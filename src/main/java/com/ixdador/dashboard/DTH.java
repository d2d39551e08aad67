package com.ixdador.dashboard;

/**
 * DTH recharge: operators of service type "2", customer id and amount.
 */
public class DTH extends RechargeScreen {
    public DTH() {
        super("2", com.norvalia.R.string.lbl_dth, com.ixdador.R.string.hint_dthno, com.ixdador.R.string.plsenterdthno);
    }
}
