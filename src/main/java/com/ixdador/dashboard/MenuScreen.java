package com.ixdador.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ixdador.R;

/**
 * Common frame of the added screens: content with the coloured toolbar title, the sign-out /
 * recharge-status menu, Back (closes the drawer, else goBack), and the please-wait dialog closed
 * when the screen leaves the foreground.
 */
public abstract class MenuScreen extends BaseActivity {

    /**
     * setContentView and the toolbar with the title.
     */
    protected void setScreen(int layoutId, String title) {
        setContentView(layoutId);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
    }

    /**
     * Shows the rows in list_rows of report_list, with txt_norecord when there are none.
     */
    protected ListView showList(ListAdapter adapter) {
        ListView lv = findViewById(R.id.list_rows);
        lv.setEmptyView(findViewById(R.id.txt_norecord));
        lv.setAdapter(adapter);
        return lv;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            MenuInflater menuInflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            goBack();
        }
    }

    /**
     * Back with the drawer closed; by default the activity's own Back: this screen closes and the
     * caller underneath shows.
     */
    protected void goBack() {
        super.onBackPressed();
    }

    /**
     * Finishes this screen and starts page with CLEAR_TOP, so an instance still underneath is
     * reused.
     */
    protected void backTo(Class<?> page) {
        finish();
        Intent intent = new Intent(this, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Back to HomePage, which finished itself when it opened this screen.
     */
    protected void slideHome() {
        backTo(HomePage.class);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
