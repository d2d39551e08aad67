/*
 * Shows the scan and pay report as a vertical list. It fetches nothing itself and renders the
 * static scanArray held on ScanQRPayReportInput, so it shows whatever that list holds when the
 * screen is created.
 */
package com.ixdador.dashboard;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;
import com.ixdador.adapter.ScanpayReportAdapter;

public class ScanQRPayReport extends BaseActivity{

    RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report);
        // The crash handler is installed only when the default handler is not already one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='" + "#FFFFFF" + "'>" + getResources().getString(com.norvalia.R.string.scanandpay_report) + "</font>"));

        // The layout is shared with the UPI report, and the list is made visible explicitly here.
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setVisibility(View.VISIBLE);
        // The adapter gets the static list directly, without copying it and without any intent
        // extras.
        final ScanpayReportAdapter scanpayReportAdapter = new ScanpayReportAdapter(ScanQRPayReportInput.scanArray, this);
        LinearLayoutManager recylerViewLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(recylerViewLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(scanpayReportAdapter);
    }
}
