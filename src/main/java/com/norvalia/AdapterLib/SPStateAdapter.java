package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.StateData;

import java.util.ArrayList;

/**
 * State spinner: the state name in the row's desc text.
 */
public class SPStateAdapter extends DescSpinnerAdapter<StateData> {

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    protected String label(StateData item) {
        return item.getStateName();
    }
}
