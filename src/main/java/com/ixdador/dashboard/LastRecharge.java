package com.ixdador.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Mini statement: the last recharges that AsynctaskLastRecharge loaded before this screen was
 * opened. The "returnPage" extra says where Back goes: "report" to ReportList, else HomePage.
 * Tapping a row prints its receipt.
 */
public class LastRecharge extends MenuScreen {
    ListView lv;
    String returnPage;
    ArrayList<LastRechargeGeSe> lastRechargeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.report_list, getResources().getString(R.string.ministatement));

        returnPage = getIntent().getStringExtra("returnPage");

        lastRechargeArray = AsynctaskLastRecharge.lastRechargeArray;
        lv = showList(new LastRechargeAdapter(this, lastRechargeArray));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LastRechargeGeSe item = lastRechargeArray.get(position);
                doWebViewPrint(LastRecharge.this, item.getTrnNo(), item.getTrnDate(), item.getServiceName(), item.getCustomerNo(), item.getStatus(), item.getAmount());
            }
        });
    }

    @Override
    protected void goBack() {
        // Opened from the report list ("report") or from the drawer ("home"); both callers
        // finished themselves, so the page is started again.
        backTo("report".equals(returnPage) ? ReportList.class : HomePage.class);
    }

    static class LastRechargeAdapter extends ReportListAdapter<LastRechargeGeSe> {

        LastRechargeAdapter(Context context, ArrayList<LastRechargeGeSe> rows) {
            super(context, rows);
        }

        @Override
        void bind(View row, LastRechargeGeSe item) {
            setTexts(row, item.getServiceName(), item.getAmount(), getContext().getString(R.string.row_lastrecharge,
                    item.getTrnNo(), item.getCustomerNo(), item.getTrnDate(), item.getOprId()), withMsg(item.getStatus(), item.getStatusMsg()));
        }
    }
}
