package com.ixdador;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sign out from the menu, Back then Yes, Logout in the drawer: DoLogout, then LoginActivity. */
public class SessionTest extends PortalTest {
    @Test
    public void logoutThreeWays() {
        HomePage home = login(RT, RT_PW);
        shadowOf(home).clickMenuItem(R.id.action_signout);
        loggedOut(home);

        home = login(RT, RT_PW);
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loggedOut(home);

        // the screens of the earlier sessions are gone and no longer answer the drawer
        home = login(RT, RT_PW);
        DrawerTest.drawer(home, home.getString(R.string.btn_logout));
        loggedOut(home);
    }

    private void loggedOut(HomePage home) {
        idleUntil(home::isFinishing);
        next(home, LoginActivity.class);
        assertFalse(server.state().members.get(RT).loggedIn);
        ReflectionHelpers.callInstanceMethod(home, "performDestroy");   // as the framework does after finish()
    }
}
