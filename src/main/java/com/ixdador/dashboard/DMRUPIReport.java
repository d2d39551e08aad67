package com.ixdador.dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.ixdador.R;
import com.ixdador.adapter.DMRUPIReportAdapter;

/**
 * Lists the rows held in DMRUPIReportInput.upiReportArray, which must be filled before this screen
 * starts.
 */
public class DMRUPIReport extends BasePage {
    RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setVisibility(View.VISIBLE);

        // The adapter receives upiReportArray as it stands when the screen is created.
        DMRUPIReportAdapter upiReportAdapter = new DMRUPIReportAdapter(DMRUPIReportInput.upiReportArray, DMRUPIReport.this);

        /** Creating a RecyclerView LinearLayoutManager object */
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(DMRUPIReport.this);

        /** Setting RecyclerView layout as LinearLayout */
        recyclerview.setLayoutManager(mLinearLayoutManager);

        /** Setting DefaultItemAnimator to recyclerview animation */
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        recyclerview.setAdapter(upiReportAdapter);


    }
}
