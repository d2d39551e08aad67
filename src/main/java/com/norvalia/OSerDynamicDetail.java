package com.norvalia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

/**
 * Detail screen of a utility operator, opened from a UBFragment row with the extras
 * "ServiceName" and "ServiceId": the drawer frame and the operator's name as title.
 */
public class OSerDynamicDetail extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);

        String serviceName = getIntent().getStringExtra("ServiceName");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + serviceName + "</font>"));

        TextView txtTitle = findViewById(R.id.plain_title);
        txtTitle.setText(serviceName);
    }

    @Override
    public void onBackPressed() {
        // like OSerDynamicOpt: an open drawer closes first, otherwise back to the home screen
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.ixdador",
                    "com.ixdador.dashboard.HomePage");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
