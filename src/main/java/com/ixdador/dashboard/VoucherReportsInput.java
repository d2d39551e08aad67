package com.ixdador.dashboard;

/**
 * Voucher summary tile of the home grid, started with "activity_name" = "Homepage": Back then
 * returns home; without it Back only finishes.
 */
public class VoucherReportsInput extends PlainScreen {
    public VoucherReportsInput() {
        super(com.norvalia.R.string.txt_vouchersummary, null);
    }

    @Override
    protected Class<?> backPage() {
        if ("Homepage".equals(getIntent().getStringExtra("activity_name"))) {
            return HomePage.class;
        }
        return null;
    }
}
