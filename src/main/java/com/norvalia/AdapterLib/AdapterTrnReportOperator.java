package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * Operator spinner of the transaction report: the operator name in the row's desc text.
 */
public class AdapterTrnReportOperator extends DescSpinnerAdapter<OperatorListGeSe> {

    public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    protected String label(OperatorListGeSe item) {
        return item.getServiceName();
    }
}
