package com.ixdador.dashboard;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Shows the transactions that TransactionStatus looked up (AsynctaskTrnStatus.trnstatusArray), as
 * TransactionReport shows its rows but without the discount. Tapping a row prints its receipt.
 * Back returns home, as TransactionStatus's Back does.
 */
public class TransactionStatusReport extends TransactionReport {

    @Override
    protected String reportTitle() {
        return getResources().getString(com.norvalia.R.string.trnstatus);
    }

    @Override
    protected ArrayList<TrnReportStatusGeSe> reportRows() {
        return AsynctaskTrnStatus.trnstatusArray;
    }

    @Override
    protected boolean withDiscount() {
        return false;
    }

    @Override
    protected void goBack() {
        backTo(HomePage.class);
    }
}
