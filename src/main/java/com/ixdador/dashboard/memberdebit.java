package com.ixdador.dashboard;

/**
 * Member debit tile of the home grid; Back returns home.
 */
public class memberdebit extends PlainScreen {
    public memberdebit() {
        super(com.norvalia.R.string.txt_mdebit, HomePage.class);
    }
}
