/*
 * Logs in as the seeded retailer and saves PNG screenshots of the login screen and the home
 * screen. Robolectric's native graphics mode and a fixed 360x640 dp xhdpi screen let the views
 * actually be drawn into a bitmap.
 */
package com.ixdador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixdador.dashboard.HomePage;
import com.ixdador.dashboard.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example of README (not part of the test run): the portal stand-in, the launcher
 * LoginActivity, a login as the seeded retailer, and screenshots of the login and home screens in
 * target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends PortalTest {
    @Test
    public void loginAndHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile, RT);
        type(login, R.id.login_password, RT_PW);
        screenshot(login, "1-login.png");
        login.findViewById(R.id.btn_login).performClick();
        // The login click answers asynchronously, so this waits until the login screen has started
        // another activity before the home screen is taken from it.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomePage home = next(login, HomePage.class);
        idleUntilAnswered();
        screenshot(home, "2-home.png");
    }

    private static void screenshot(Activity a, String name) throws Exception {
        // Idling the main looper first runs pending layout and posted work. Without it the decor
        // view can still be 0x0, and Bitmap.createBitmap throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The directory comes from the system property screenshot.dir, or target/screenshots
        // relative to the working directory when it is unset.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The quality argument 100 is ignored for lossless PNG. The test fails if compress
            // returns false rather than leaving a broken file unnoticed.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("wrote " + out.getAbsolutePath());
    }
}
