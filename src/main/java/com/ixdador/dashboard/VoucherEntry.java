package com.ixdador.dashboard;

/**
 * Voucher tile of the home grid; Back returns home.
 */
public class VoucherEntry extends PlainScreen {
    public VoucherEntry() {
        super(com.norvalia.R.string.txt_voucher, HomePage.class);
    }
}
