/*
 * Checks that the Live services and Live AEPS tiles ask the stub server for an access key and then
 * start NPHomePage with the session key, a 32-character access key and the app name. The AEPS tile
 * also sends Sertype 6 and ATstatus. Each launch adds a server session, while a refused key shows
 * the server's message and adds none.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixdador.dashboard.HomePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.novitypayrecharge.NPHomePage;

import org.junit.Test;

/** The Live services and Live AEPS tiles get an access key, then open the partner screen. */
public class LiveServicesTest extends PortalTest {

    @Test
    public void liveTilesOpenThePartnerScreenWithTheKey() {
        HomePage home = login(RT, RT_PW);
        tap(home, com.norvalia.R.string.liveservices);
        idleUntilAnswered();
        Intent live = next(home, NPHomePage.class).getIntent();
        assertEquals(RT, server.state().sessions.get(live.getStringExtra("sesionkey")));
        assertEquals(32, live.getStringExtra("accesskey").length());
        assertEquals(home.getString(R.string.app_name), live.getStringExtra("app_name"));
        assertFalse(live.hasExtra("Sertype"));

        tap(home, com.norvalia.R.string.liveaeps);
        idleUntilAnswered();
        Intent aeps = next(home, NPHomePage.class).getIntent();
        assertEquals("6", aeps.getStringExtra("Sertype"));
        assertTrue(aeps.getBooleanExtra("ATstatus", false));
        assertEquals(RT, server.state().sessions.get(aeps.getStringExtra("sesionkey")));
        // Each tile's key request adds its own session, both owned by the retailer.
        assertEquals(2, server.state().sessions.size());
    }

    @Test
    public void refusedKeyShowsTheServerMessage() {
        HomePage home = login(RT, RT_PW);
        server.state().members.get(RT).pin = "9999";   // the PIN changed on the portal since login
        tap(home, com.norvalia.R.string.liveservices);
        idleUntilAnswered();
        assertEquals("Invalid PIN", lastDialogMessage());
        // the last started is the home screen's own permission request, no partner screen
        assertFalse(String.valueOf(shadowOf(home).getNextStartedActivity()).contains("NPHomePage"));
        // A refused key leaves the server with no session.
        assertEquals(0, server.state().sessions.size());
    }
}
