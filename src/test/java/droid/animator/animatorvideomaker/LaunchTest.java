/*
 * Launches the splash screen from the package's launch intent and checks the permission request it
 * makes (code 201, three permissions). After a grant, home must start between 50 and 110 ms later
 * and the splash finish; a refusal toasts and closes without ever opening home; with everything
 * granted beforehand nothing is asked, and back before the delay stops home from opening.
 */
package droid.animator.animatorvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launch: the manifest's launcher asks for permissions, then opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The order used for grant results passed to onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity. */
    static AnimatorSplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Flows.open(AnimatorSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void grantingOpensHomeScreenAfterDelay() {
        AnimatorSplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        shadowOf(splash).getNextStartedActivity(); // the permission dialog

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Results of 0 mean granted; the grant above makes permission checks agree with them.
        splash.onRequestPermissionsResult(201, PERMISSIONS, new int[]{0, 0, 0});
        // Home must not start by 50 ms but must by 110 ms, which bounds the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Flows.open(AnimatorMainActivity.class, Flows.started(splash, AnimatorMainActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingClosesSplash() {
        // Only CAMERA is granted beforehand, so the splash still has permissions to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AnimatorSplashActivity splash = launch();
        assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // -1 (denied) for the second permission alone is enough for the toast and for closing.
        splash.onRequestPermissionsResult(201, PERMISSIONS, new int[]{0, -1, 0});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // A full second passes to show that no delayed start of home is left queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backBeforeDelayNeverOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AnimatorSplashActivity splash = launch();
        // With all three granted beforehand, no request is made.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // A full second passes so any delayed start of home would have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
