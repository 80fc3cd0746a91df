package brivador.boosterbass.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the splash asks for the permissions and opens the main screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.DeviceEqualizer.class, StartApp.DeviceVisualizer.class})
public class LaunchTest {

    void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void grantedTheMainScreenOpensAfterThreeSeconds() {
        StartApp.host();
        BassSplashActivity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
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
        assertEquals(201, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[2]);
        int denied = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(201, asked.requestedPermissions, new int[]{0, 0, denied});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        pass(3000);
        assertEquals("only the request was started", PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void askedAndGrantedTheMainScreenOpens() {
        BassSplashActivity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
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
        splash.onBackPressed();
        pass(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
