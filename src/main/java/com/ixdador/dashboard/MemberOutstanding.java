/*
 * Shows the member outstanding rows that an earlier request already loaded. onCreate takes the
 * static list left by AsynctaskMemberOutstanding and hands it to MOutstandingAdapter through
 * showList, which also shows the no-record text when the list is empty.
 */
package com.ixdador.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Shows the outstanding of each member, as AsynctaskMemberOutstanding loaded it for the wallet
 * chosen in ReportList (AsynctaskMemberOutstanding.moutstandingArray). Back returns to ReportList.
 */
public class MemberOutstanding extends MenuScreen {
    ListView lv;
    ArrayList<MOutstandingGeSe> moutstandingArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.report_list, getResources().getString(R.string.moutstanding));

        // The task's list is used directly, so the screen shows whatever that task last stored.
        moutstandingArray = AsynctaskMemberOutstanding.moutstandingArray;
        lv = showList(new MOutstandingAdapter(this, moutstandingArray));
    }

    @Override
    protected void goBack() {
        // backTo finishes this screen and reopens ReportList with CLEAR_TOP.
        backTo(ReportList.class);
    }

    static class MOutstandingAdapter extends ReportListAdapter<MOutstandingGeSe> {

        MOutstandingAdapter(Context context, ArrayList<MOutstandingGeSe> rows) {
            super(context, rows);
        }

        @Override
        void bind(View row, MOutstandingGeSe item) {
            // Firm name as the title, outstanding as the amount, and code, refill, received and
            // debit filled into row_outstanding in that order.
            setTexts(row, item.getFirmName(), item.getOutstanding(), getContext().getString(R.string.row_outstanding,
                    item.getMemberCode(), item.getRefill(), item.getReceived(), item.getDebit()));
        }
    }
}
