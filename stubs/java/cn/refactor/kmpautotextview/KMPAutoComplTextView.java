/*
 * Stand-in for cn.refactor.kmpautotextview.KMPAutoComplTextView of the kmpautotextview library
 * (not served by any Maven registry). An AutoCompleteTextView whose popup lists the entries given
 * to setDatas that contain the typed text anywhere (not only at the start), ignoring case; picking
 * one calls the OnPopupItemClickListener. Usable from layout XML.
 */
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMPAutoComplTextView extends AutoCompleteTextView {

    private List<String> datas;
    private OnPopupItemClickListener onPopupItemClickListener;

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = (String) parent.getItemAtPosition(position);
                // the position in the list given to setDatas
                onPopupItemClickListener.onPopupItemClick(text, datas.indexOf(text));
            }
        });
    }

    /** The entries the popup chooses from. */
    public void setDatas(List<String> datas) {
        this.datas = new ArrayList<>(datas);
        setAdapter(new MatchAdapter(getContext(), this.datas));
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        this.onPopupItemClickListener = listener;
    }

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }

    /** Shows the entries that contain the typed text. */
    private static class MatchAdapter extends ArrayAdapter<String> {

        private final List<String> all;

        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String part = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<String> found = new ArrayList<>();
                for (String item : all) {
                    if (item.toLowerCase(Locale.ROOT).contains(part)) {
                        found.add(item);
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
                setNotifyOnChange(false);
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };

        MatchAdapter(Context context, List<String> all) {
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
            this.all = all;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
