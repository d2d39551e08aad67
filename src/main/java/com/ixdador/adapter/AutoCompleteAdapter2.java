/*
 * Filters a member list by a case-insensitive substring match and shows each match as a two-line
 * row. The superclass holds its own copy of the rows, which publishResults clears and refills,
 * while allMembers stays the full source that every filter run searches. performFiltering builds a
 * FilterResults off the UI thread, publishResults swaps it into the adapter, and
 * convertResultToString decides the text put into the field.
 */
package com.ixdador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.ixdador.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Member suggestions of the report screen. What is typed is looked for in the firm name, the
 * mobile number and the member code; a picked row puts its firm name in the field.
 */
public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {
    Context context;
    int layoutResourceId;
    /**
     * Every member; the adapter itself holds only the rows of the last filter.
     */
    ArrayList<AutocompletetextviewGeSe> allMembers;

    public AutoCompleteAdapter2(Context context, int layoutResourceId, ArrayList<AutocompletetextviewGeSe> data) {
        // The copy matters because clear() in publishResults empties the adapter's backing list;
        // without it the caller's list, which is also allMembers, would be emptied and later
        // searches would find nothing.
        super(context, layoutResourceId, new ArrayList<AutocompletetextviewGeSe>(data));
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // The caller's list itself, not a copy, so members the caller adds later are seen by the
        // next filter run.
        this.allMembers = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated only when no recycled row is offered; the parent is passed with
            // attachToRoot false so its layout params apply without adding the row twice.
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        AutocompletetextviewGeSe member = getItem(position);
        ((TextView) row.findViewById(R.id.ac_firm)).setText(member.getAfirm());
        ((TextView) row.findViewById(R.id.ac_mobile)).setText(member.getAmob() + "  " + member.getAmcode());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AutocompletetextviewGeSe> found = new ArrayList<>();
                // A null constraint leaves found empty, so the drop-down shows no rows; an empty
                // string instead matches every member with a non-null field, since
                // "x".contains("") is true.
                if (constraint != null) {
                    // Lowercased in the same locale as contains() uses on the fields, so typing
                    // "ABC" matches the firm "abc traders".
                    String typed = constraint.toString().toLowerCase(Locale.getDefault());
                    for (AutocompletetextviewGeSe member : allMembers) {
                        // The || stops at the first matching field, so a member is added once even
                        // when its firm, mobile and code all match.
                        if (contains(member.getAfirm(), typed) || contains(member.getAmob(), typed) || contains(member.getAmcode(), typed)) {
                            found.add(member);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter's rows are replaced as a whole by the latest result, never merged
                // with the previous one.
                clear();
                if (results.values != null) {
                    addAll((ArrayList<AutocompletetextviewGeSe>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The field always receives the firm name, even when the member matched on mobile
                // or code.
                return ((AutocompletetextviewGeSe) resultValue).getAfirm();
            }
        };
    }

    /**
     * Null fields never match; typed must already be lowercased by the caller.
     */
    private static boolean contains(String value, String typed) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(typed);
    }
}
