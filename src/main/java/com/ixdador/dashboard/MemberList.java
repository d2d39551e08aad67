package com.ixdador.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Lists the member's children as stored in the local ChildUserInfo table (BasePage.GetList(),
 * the same list ReportList checks before opening this screen). Back returns to ReportList.
 */
public class MemberList extends MenuScreen {
    ListView lv;
    ArrayList<MemebrListGeSe> memberArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.report_list, getResources().getString(R.string.lbl_memberlst));

        // GetList reads through the database helper that setContentView (in setScreen) has just opened
        memberArray = GetList();
        lv = showList(new MemberListAdapter(this, memberArray));
    }

    @Override
    protected void goBack() {
        backTo(ReportList.class);
    }

    static class MemberListAdapter extends ReportListAdapter<MemebrListGeSe> {

        MemberListAdapter(Context context, ArrayList<MemebrListGeSe> rows) {
            super(context, rows);
        }

        @Override
        void bind(View row, MemebrListGeSe item) {
            setTexts(row, item.getFirmName(), item.getBalance(), getContext().getString(R.string.row_member_list,
                    item.getMemebrName(), item.getMemberCode(), item.getMobileNo(), item.getCommision(), item.getDMRBal()));
        }
    }
}
