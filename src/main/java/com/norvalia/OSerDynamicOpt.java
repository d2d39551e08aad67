/*
 * Hosts a tabbed Utility Services screen in which a ViewPager holds one UBFragment per entry of
 * tabArray and a TabLayout mirrors the pager's pages, titles and icons. onCreate styles the action
 * bar, builds the pager and binds the tabs, and only then attaches icons, because tabs exist only
 * after binding. The options menu signs out through a local broadcast, shows the last recharge
 * status, or refreshes the operator list and restarts the activity. Back closes an open drawer and
 * otherwise returns to the dashboard home page.
 */
package com.norvalia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.google.android.material.tabs.TabLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class OSerDynamicOpt extends BasePage {
    /**
     * Tab titles by pager position; the index passed to UBFragment.newInstance is this array's
     * index, and UBFragment turns that index into a service type.
     */
    private static final String[] tabArray = {"Electricity Bill", "Gas Bill",
            "EMI Collection", "Internet Bill", "Insurance", "Water", "Landline", "Loan", "Other", "Fast Tag", "LPG"};

    /**
     * Icons are matched to tabs by index, so this array must stay in the same order as tabArray;
     * both hold 11 entries.
     */
    private static final Integer[] tabIcons = {
            R.drawable.ic_light_bulb,
            R.drawable.ic_gas,
            R.drawable.ic_credit_card_black_24dp,
            R.drawable.ic_wireless_internet,
            R.drawable.ic_insurance,
            R.drawable.ic_water,
            R.drawable.ic_landline,
            R.drawable.ic_loan,
            R.drawable.ic_company,
            R.drawable.ic_toll,
            R.drawable.ic_gas
    };
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityservices);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.statusBarColor)));
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>Utility Services</font>"));

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);


        viewPager = findViewById(R.id.pager);
        // The adapter must be set before setupWithViewPager, which builds one tab per adapter page
        // and takes each tab's text from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Keeps the pager on the tapped tab; only positions 0 to 2 log anything, and the
                // other tabs just switch page.
                viewPager.setCurrentItem(tab.getPosition());

                switch (tab.getPosition()) {
                    case 0:

                        Log.e("TAG", "TAB1");
                        break;
                    case 1:

                        Log.e("TAG", "TAB2");
                        break;
                    case 2:

                        Log.e("TAG", "TAB3");
                        break;

                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }


        });
        // Must follow setupWithViewPager, because getTabAt returns tabs only after the layout has
        // been filled from the adapter.
        tabWithIcon();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt_utility, menu);
        return true;

    }

    private void setupViewPager(ViewPager viewPager) {
        // Every fragment is created here up front and in tab order, so page i shows
        // UBFragment.newInstance(i) titled tabArray[i].
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabArray.length; i++) {
            adapter.addFrag(UBFragment.newInstance(i), tabArray[i]);
        }
        viewPager.setAdapter(adapter);
    }

    private void tabWithIcon() {
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Guards against icons outnumbering tabs, since getTabAt returns null for a position
            // that has no tab.
            if (tab != null) {
                tab.setIcon(tabIcons[i]);
            }
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both together so one
     * position indexes matching entries, and getCount follows the fragment list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Sign-out is not performed here: a local broadcast with action drawer_menu carries
            // the logout label as menu_name for a receiver in this process to act on.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (id == R.id.action_recharge_status) {
            lastRechargeStatus(this);

        } else if (id == R.id.action_refresh) {

            fetchFromAPi();

        }
        // Returns true for every item, including ids not matched above, so the menu event is
        // always treated as handled.
        return true;
    }

     void fetchFromAPi() {
        // The callback receives the refreshed list but ignores it; restarting with the same intent
        // rebuilds the pager, so each tab's fragment queries its operators from the local database
        // again.
        new AsynctaskOperatorList(OSerDynamicOpt.this, new operatorListCallback() {
            @Override
            public void run(ArrayList<OperatorListGeSe> oprList) {
                // Reload the screen once the operator list has been refreshed
                finish();
                startActivity(getIntent());

            }
        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID",true).onPreExecute("GetServiceList");
    }

    @Override
    public void onBackPressed() {
        // A drawer open on the start side is closed first, so a single back press never both
        // closes the drawer and leaves the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);

        } else {
            Intent intent = new Intent();
            intent.setClassName("com.ixdador",
                    "com.ixdador.dashboard.HomePage");
            // CLEAR_TOP brings an existing HomePage forward and removes the activities above it
            // instead of stacking a new copy; finish then removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }
}
