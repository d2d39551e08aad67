package com.ixdador.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.DescSpinnerAdapter;
import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Spinner of the discount patterns (isPattern true) or of the member groups (false). The row
 * layout must hold the TextView com.norvalia.R.id.desc.
 */
public class SPPatternGroupAdapter extends DescSpinnerAdapter<PatternGroupGeSe> {
    boolean isPattern;

    public SPPatternGroupAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data, boolean isPattern) {
        super(context, layoutResourceId, data);
        this.isPattern = isPattern;
    }

    @Override
    protected String label(PatternGroupGeSe item) {
        return isPattern ? item.getPatternName() : item.getGroupName();
    }
}
