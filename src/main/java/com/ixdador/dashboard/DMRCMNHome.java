/*
 * Hosts the money-transfer screens: it copies launch extras into shared Constants, titles the
 * action bar, and places DMRCMNHorizontalPagerFragment in the frame container; pressing back
 * returns to HomePage instead of the previous screen.
 */
package com.ixdador.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNHorizontalPagerFragment;
import com.ixdador.R;

public class DMRCMNHome extends BaseActivity {

    /**
     * Static, so a title set by one launch stays for later launches that carry no non-empty "type"
     * extra.
     */
    public static String DMT_TITLE ="DMT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrcmn_mtransfer_home);
        Intent intent = getIntent();

        Constants.SPTP=intent.getStringExtra("SPTP");
        Constants.isPO=false;
        Constants.isPO=intent.getBooleanExtra("isPO",false);
        if (intent.getStringExtra("type")!=null&& !intent.getStringExtra("type").isEmpty()){
            DMT_TITLE=intent.getStringExtra("type");
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in a font tag so Html.fromHtml renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+DMT_TITLE+"</font>"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, new DMRCMNHorizontalPagerFragment());
        ft.commit();



    }


    @Override
    public void onBackPressed() {


        Intent intMainMenu = new Intent(DMRCMNHome.this, HomePage.class);
        // CLEAR_TOP reuses a HomePage already in the back stack, dropping everything above it,
        // before this activity finishes.
        intMainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intMainMenu.putExtra("backpage", "home");
        startActivity(intMainMenu);
        finish();
    }
}
