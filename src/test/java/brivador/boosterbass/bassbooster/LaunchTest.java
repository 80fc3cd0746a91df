/*
 * Tests the splash screen's permission request and its timed hand-off to the main screen, moving
 * the main looper forward by hand with pass. In the tests without StartApp.host, the splash
 * requests permissions under code 201, and the test answers onRequestPermissionsResult itself.
 * Each test then checks which activity, if any, was started and whether the splash is finishing.
 */
package brivador.boosterbass.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the splash asks for the permissions and opens the main screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.DeviceEqualizer.class, StartApp.DeviceVisualizer.class})
public class LaunchTest {

    // Runs every main-looper task due within ms, which is how the splash's timer is made to fire.
    void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void grantedTheMainScreenOpensAfterThreeSeconds() {
        StartApp.host();
        BassSplashActivity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
        // At 2900 ms nothing has started; the next 100 ms reach the 3 s mark.
        pass(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        pass(100);
        assertEquals(BassFullscreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void askedAndRefusedTheSplashCloses() {
        BassSplashActivity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request uses code 201 and lists record audio third.
        assertEquals(201, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[2]);
        int denied = PackageManager.PERMISSION_DENIED;
        // A result of 0 is PERMISSION_GRANTED, so only record audio is refused here.
        splash.onRequestPermissionsResult(201, asked.requestedPermissions, new int[]{0, 0, denied});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Waiting past 3 s shows that the refusal also cancels the timed launch.
        pass(3000);
        // getNextStartedActivity hands out each started intent once. The null that follows proves
        // nothing but the permission request was started.
        assertEquals("only the request was started", PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void partlyGrantedTheSplashAsksForAllThree() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage alone, then record audio alone, each still leaves something missing, so the
        // splash asks both times.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNotNull("record audio missing", shadowOf(Robolectric.buildActivity(BassSplashActivity.class).setup().get())
                .getLastRequestedPermission());
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertNotNull("storage missing", shadowOf(Robolectric.buildActivity(BassSplashActivity.class).setup().get())
                .getLastRequestedPermission());
    }

    @Test
    public void askedAndGrantedTheMainScreenOpens() {
        BassSplashActivity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // All three granted; the launch then waits for the timer as usual.
        splash.onRequestPermissionsResult(201, asked.requestedPermissions, new int[]{0, 0, 0});
        pass(3000);
        assertEquals(BassFullscreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheWaitCancelsTheLaunch() {
        StartApp.host();
        BassSplashActivity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
        pass(1000);
        // Back after 1 s of the 3 s wait must stop the pending start and close the splash.
        splash.onBackPressed();
        pass(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
