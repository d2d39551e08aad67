package com.ixdador.dashboard;

import android.app.Activity;
import android.os.Bundle;

/**
 * Discount matrix entry of ReportList, which starts it for a result (request 20) and stays
 * underneath; Back finishes. ReportList toasts the last server message on RESULT_CANCELED, so
 * this screen, which asks the server nothing, returns RESULT_OK.
 */
public class DiscountMatrix extends PlainScreen {
    public DiscountMatrix() {
        super(com.ixdador.R.string.discount_matrix, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_OK);
    }
}
