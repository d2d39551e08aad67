/*
 * Checks the utility-services screen OSerDynamicOpt and the theme setting after a retailer login.
 * tab() switches the pager to a page and returns that page's operator list, and names() inflates
 * each row through the adapter and joins the operator names with ';'. One test adds an operator on
 * the server and refreshes, another waits for an operator logo file to appear, and the last picks
 * a theme and checks that the home tiles are rebuilt from it.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.settingList;
import com.ixdador.portalstub.PortalState;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.OSerDynamicDetail;
import com.norvalia.OSerDynamicOpt;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The utility services tabs, and the theme setting. */
public class OtherTest extends PortalTest {

    /** The operator list of tab i, shown as the pager shows it. */
    private static ListView tab(OSerDynamicOpt o, int i) {
        ViewPager pager = o.findViewById(com.norvalia.R.id.pager);
        // Passing false switches the page without animation, and the idle lets the fragment create
        // its view before it is read.
        pager.setCurrentItem(i, false);
        idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return page.findViewById(com.norvalia.R.id.utilityservice_list);
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row, so names can be read without
            // laying the list out.
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(com.norvalia.R.id.ub_opr_name)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void utilityTabsListTheirOperatorsRefreshReloadsAndAnOperatorOpens() {
        login(RT, RT_PW);
        OSerDynamicOpt o = Robolectric.buildActivity(OSerDynamicOpt.class).setup().get();
        TabLayout tabs = o.findViewById(com.norvalia.R.id.tabs);
        assertEquals(11, tabs.getTabCount());
        assertEquals("Electricity Bill", tabs.getTabAt(0).getText().toString());
        assertEquals("MSEDCL Electricity;Tata Power Mumbai;", names(tab(o, 0)));
        assertEquals("Mahanagar Gas;", names(tab(o, 1)));
        assertEquals("NETC FASTag;", names(tab(o, 9)));
        assertEquals("Indane Gas Booking;", names(tab(o, 10)));

        ListView power = tab(o, 0);
        // Passes the row view, position 1 and id 1, as a tap on the second operator would.
        power.performItemClick(power.getAdapter().getView(1, null, power), 1, 1);
        OSerDynamicDetail detail = next(o, OSerDynamicDetail.class);
        assertEquals("Tata Power Mumbai", detail.getSupportActionBar().getTitle().toString());

        PortalState.Operator adani = new PortalState.Operator();
        adani.serviceId = "24";
        adani.name = "Adani Electricity";
        adani.smsCode = "AEM";
        adani.serviceType = "14";
        adani.serviceMode = "2";
        adani.opri = "0";
        adani.ubServices = "1";
        server.state().operators.add(adani);
        // Refresh fetches the operators again, finishes this screen and starts a new one, which
        // lists the added operator last.
        shadowOf(o).clickMenuItem(com.norvalia.R.id.action_refresh);
        idleUntilAnswered();
        assertTrue(o.isFinishing());
        OSerDynamicOpt again = next(o, OSerDynamicOpt.class);
        assertEquals("MSEDCL Electricity;Tata Power Mumbai;Adani Electricity;", names(tab(again, 0)));
    }

    @Test
    public void missingOperatorLogosAreFetched() {
        login(RT, RT_PW);
        // The storage permissions let the screen write the logos it downloads.
        shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        OSerDynamicOpt o = Robolectric.buildActivity(OSerDynamicOpt.class).setup().get();
        java.io.File logo = new java.io.File(new BasePage().GetExternalStorage(), CommonSettingGeSe.getAppName() + "/13.jpg");
        // The logo is written in the background, so the test polls until the file exists.
        idleUntil(logo::exists);
        assertTrue(logo.length() > 0);
    }

    @Test
    public void chosenThemeIsStoredAndTheTilesTakeItsIcons() {
        login(RT, RT_PW);
        settingList s = Robolectric.buildActivity(settingList.class).setup().get();
        ListView entries = s.findViewById(R.id.setting_list);
        assertEquals(s.getString(R.string.lbl_theme), ((TextView) entries.getAdapter().getView(0, null, entries)).getText().toString());
        entries.performItemClick(null, 0, 0);
        idle();
        ListView themes = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        // Position 1 of the theme dialog is the one stored as "Theme Red".
        themes.performItemClick(null, 1, 1);
        idle();
        // Choosing a theme clears the tile array, so the home screen has to build it again.
        assertNull(Constants.finalArray);
        try (Cursor c = new DatabaseHelper(s).getRecordList(DatabaseHelper.sqtable_ThemeInfo)) {
            assertTrue(c.moveToFirst());
            assertEquals("Theme Red", c.getString(0));
            // A single row, so the chosen theme is stored as the only entry.
            assertEquals(1, c.getCount());
        }

        // as after a restart: the theme comes back from the database
        Constants.themeDetail = null;
        // Back from settings starts HomePage, which rebuilds the tiles from the stored theme.
        s.onBackPressed();
        next(s, HomePage.class);
        int[] red = BasePage.RTDrwableListThemeRed();
        assertEquals(red.length, Constants.finalArray.size());
        for (int i = 0; i < red.length; i++) assertEquals(red[i], Constants.finalArray.get(i).getDrawableId());
    }
}
