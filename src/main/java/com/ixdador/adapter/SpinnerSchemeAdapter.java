package com.ixdador.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.DescSpinnerAdapter;
import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Spinner of the membership schemes (PatternGroupGeSe rows of AsynctaskSchemeList). The row
 * layout must hold the TextView com.norvalia.R.id.desc.
 */
public class SpinnerSchemeAdapter extends DescSpinnerAdapter<PatternGroupGeSe> {

    public SpinnerSchemeAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    protected String label(PatternGroupGeSe item) {
        return item.getSchemeName();
    }
}
