package com.solritra.dmrcmnmoneytransfer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.Constants;

/**
 * Payout report entry of the report list. ReportList sets Constants.SPTP before starting it: "46"
 * for the payout report, "5" for the i4t payout report; the title follows it. ReportList stays
 * underneath, so Back returns there.
 */
public class DMRCMNMTReport extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);

        String title = getResources().getString("46".equals(Constants.SPTP) ? com.norvalia.R.string.m_payout_report : com.norvalia.R.string.i4t_payout_report);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        TextView txtTitle = findViewById(R.id.plain_title);
        txtTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer and stays on this screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
