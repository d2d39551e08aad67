package com.ixdador;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.LoginActivity;
import com.ixdador.portalstub.PortalServer;
import com.android.volley.RequestQueue;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh portal stand-in (stubs/server) for each test, a wait on the main
 * looper where Volley and the networking stand-in deliver their replies, and a login as a person
 * does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected static final String RT = "9876543210", RT_PW = "retail@123", DT = "9876500001", DT_PW = "dist@123";
    protected PortalServer server;
    /** Volley requests queued and not yet finished (delivered or dropped). */
    private static final AtomicInteger inFlight = new AtomicInteger();

    /**
     * A fresh portal and a fresh app process: the sandbox keeps the app's statics (the tiles, which
     * the app drops at logout, and the theme) and LocalBroadcastManager's singleton with the
     * receivers of earlier tests' screens, which a test never destroys, and FileProvider's roots,
     * which hold the folders of the test that first used them.
     */
    @Before
    public void startPortal() throws Exception {
        server = PortalServer.start();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Constants.finalArray = null;
        Constants.themeDetail = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // files go to the test's own folder
        // the public folders (DCIM) inside external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        inFlight.set(0);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
    }

    @After
    public void stopPortal() {
        server.stop();
    }

    /** Idles the main looper until done holds (at most 20 s), then fails if it never did. */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting on the main looper", done.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the requests in flight are answered (Volley's, and those behind the progress dialog). */
    protected static void idleUntilAnswered() {
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> inFlight.get() == 0 && !BasePage.showProgressDialogrunng());
    }

    /** Types into the EditText with that id. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next activity a started, created and resumed as the framework would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the dialog shown last (toastValidationMessage and the result dialogs). */
    protected static String lastDialogMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The home tile with that name, as the grid shows it. */
    protected static View tile(HomePage home, int name) {
        GridView grid = home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((HomepageGeSe) grid.getItemAtPosition(i)).getName().equals(home.getString(name))) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no tile " + home.getString(name));
    }

    /** Taps the home tile with that name, as a person taps the grid. */
    protected static void tap(HomePage home, int name) {
        tile(home, name).performClick();
        idle();
    }

    /**
     * Logs in through LoginActivity and returns the HomePage it opens, with its first requests
     * answered and its permission request taken off the started activities.
     */
    protected static HomePage login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomePage home = next(login, HomePage.class);
        idleUntilAnswered();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }
}
