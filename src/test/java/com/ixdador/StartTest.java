/*
 * Checks the way into the app. The package's launch intent must resolve to LoginActivity, and a
 * login with the seeded retailer's credentials must reach HomePage with the firm name as title,
 * the SMS PIN stored and a 30-entry list filled. Empty fields and a wrong password must be refused
 * one at a time, with no activity started.
 */
package com.ixdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.LoginActivity;
import com.norvalia.BeansLib.ResponseString;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher is LoginActivity; a login opens HomePage, a bad one is refused. */
public class StartTest extends PortalTest {
    @Test
    public void launcherIsLogin() {
        Intent main = ApplicationProvider.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.ixdador");
        // getLaunchIntentForPackage gives null when the package has no launcher activity, so that
        // case fails here with a NullPointerException rather than an assertion.
        assertEquals(LoginActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void loginOpensHomeWithFirmAndBalance() {
        HomePage home = login(RT, RT_PW);
        assertEquals("Sai Mobile Recharge", home.getSupportActionBar().getTitle().toString());
        assertEquals("1234", ResponseString.getSmspwd());
        assertEquals(30, com.norvalia.Constants.finalArray.size());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // With both fields empty, the mobile number is checked first. This message needs no
        // idling, so it is shown before any request.
        assertEquals(login.getString(com.norvalia.R.string.plsentermobileno), lastDialogMessage());
        type(login, R.id.login_mobile, RT);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.plsenterpassword), lastDialogMessage());
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Only the wrong password needs waiting, since this refusal comes back after a request
        // rather than from the screen's own checks.
        idleUntilAnswered();
        assertEquals("Invalid mobile number or password", lastDialogMessage());
        // getNextStartedActivity gives null here, which proves a refused login does not go on to
        // HomePage.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
