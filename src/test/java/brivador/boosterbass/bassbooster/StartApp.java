/*
 * Sets up a Robolectric host that stands in for the device around the app. It installs a
 * MediaStore audio provider over the fixed SONGS rows and registers matching media files with
 * ShadowMediaPlayer. It grants the splash's permissions and binds BassMusicService. Shadows for
 * Equalizer and Visualizer answer parameter reads as a device would. host() must run before
 * launch(), and ScreensTest reuses both methods, its idle() and these shadows. The start test
 * additionally renders the main screen to a PNG.
 */
package brivador.boosterbass.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import app.support.helpers.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as Android would, with Robolectric as its host: the host's part is a few audio
 * rows in MediaStore that the media player can open, the permissions the splash asks for, the
 * bound BassMusicService, and a device's equalizer and visualizer answers. It starts the
 * launcher activity, lets the 3 s splash pass, prints the screen that shows and how many songs
 * it loaded, and saves a picture of it as target/main-screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.DeviceEqualizer.class, StartApp.DeviceVisualizer.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Title, artist, duration in ms and album id of each row, in no particular order. */
    public static final Object[][] SONGS = {
            {"Morning Walk", "The Pines", 225000L, 7L},
            {"Blue Hour", "Ada Lane", 185000L, 3L},
            {"Night Drive", "Coastline", 3660000L, 9L},
    };

    /** MediaStore's audio table, sorted by title when the query asks for an order. */
    public static class AudioProvider extends ContentProvider {
        /**
         * Column order matches the row arrays built in query, which map projection names back by
         * index. A projection may name only these five columns; any other name gives index -1 and
         * the lookup throws.
         */
        static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Provider ids are the 1-based position in SONGS: Morning Walk 1, Blue Hour 2, Night
            // Drive 3. host() registers media under the same ids.
            List<Object[]> rows = new ArrayList<>();
            for (int i = 0; i < SONGS.length; i++)
                rows.add(new Object[]{(long) i + 1, SONGS[i][0], SONGS[i][1], SONGS[i][2], SONGS[i][3]});
            // Any non-null order string sorts by title ascending, whatever it says. A null order
            // keeps SONGS order.
            if (order != null)
                rows.sort(Comparator.comparing(row -> (String) row[1]));
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                Object[] out = new Object[columns.length];
                for (int c = 0; c < columns.length; c++)
                    out[c] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[c])];
                cursor.addRow(out);
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded, so queries reach it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A device's equalizer: levels -1500..1500 mB, flat at first, getBand over its five bands, and
     * ten built-in presets that set the band levels.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Four edges split frequencies into five bands. A frequency is placed after every edge it
         * reaches: 100000 is band 0, 500000 is band 2 and 8000000 is band 4.
         */
        static final int[] BAND_EDGES = {120000, 460000, 1800000, 7000000};
        /**
         * Indexed by preset number, with one row of five band levels each.
         */
        static final short[][] PRESETS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
                {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
                {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Storing the preset through super first lets getCurrentPreset read it back.
            int status = super.native_setParameter(psize, param, vsize, value);
            ByteBuffer key = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
            // Equalizer packs the parameter id as the key's first int in native byte order.
            if (key.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                // The value's first short is the preset index. It must be 0..9, or the array
                // lookup throws.
                short[] levels = PRESETS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
                for (int band = 0; band < levels.length; band++) {
                    // Each band level is written as the platform would: an 8-byte key of parameter
                    // id then band, and a 2-byte level.
                    byte[] bandKey = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                            .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                    byte[] level = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(levels[band]).array();
                    super.native_setParameter(8, bandKey, 2, level);
                }
            }
            return status;
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // order() on a duplicate leaves the caller's buffer untouched.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // Two shorts, min then max. flip() makes them readable from position 0.
            if (key.getInt(0) == Equalizer.PARAM_LEVEL_RANGE)
                return Optional.of(value.putShort((short) -1500).putShort((short) 1500).flip());
            if (key.getInt(0) == Equalizer.PARAM_GET_BAND) {
                short band = 0;
                // The key's second int is the frequency. The loop counts how many edges it meets
                // or passes.
                while (band < BAND_EDGES.length && key.getInt(4) >= BAND_EDGES[band])
                    band++;
                return Optional.of(value.putShort(band).flip());
            }
            if (key.getInt(0) == Equalizer.PARAM_BAND_LEVEL)
                return Optional.of(value.putShort((short) 0).flip());
            return super.getDefaultParameter(parameter);
        }
    }

    /** A device's visualizer: capture sizes 128..1024 and a 20 Hz maximum rate. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() { return new int[]{128, 1024}; }

        /**
         * The visualizer reports capture rate in milliHertz, so 20000 here is 20 Hz.
         */
        @Implementation
        protected static int getMaxCaptureRate() { return 20000; }
    }

    /** The host's part; returns the bound service. */
    public static BassMusicService host() {
        // A new process: the app's static state starts empty.
        PlayerState.shuffleMode = PlayerState.repeatMode = PlayerState.powerOn = 0;
        PlayerState.currentSongId = 0;
        PlayerState.currentTitle = null;
        BassFullscreenActivity.musicService = null;
        BassFullscreenActivity.visualizer = null;
        BassFullscreenActivity.tickCounter = 9;
        BassFullscreenActivity.lastSongCount = 0;
        BassSongList.songAdapter = null;
        BassMagicalEffectsActivity.bassStrength = 0;
        BassMusicService.bassBoost = null;
        BassMusicService.virtualizer = null;
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the "media" authority, the one MediaStore URIs use, so the app's audio
        // queries land on AudioProvider.
        Robolectric.setupContentProvider(AudioProvider.class, "media");
        for (int i = 0; i < SONGS.length; i++) {
            Uri track = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1);
            // The MediaInfo takes each song's duration from SONGS and a preparation delay of 0.
            // Without a registered entry, ShadowMediaPlayer would not accept these URIs as
            // playable.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track),
                    new ShadowMediaPlayer.MediaInfo((int) (long) (Long) SONGS[i][2], 0));
        }
        // Granted in advance so the splash's permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // AsyncTasks run in order, so each step below sees the work before it done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BassMusicService service = Robolectric.buildService(BassMusicService.class).create().get();
        // Any bindService for BassMusicService receives this instance's binder, so activities and
        // tests share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BassMusicService.class), service.onBind(null));
        idle();
        return service;
    }

    public static void idle() {
        // Runs everything already due on the main looper; it does not advance the clock for
        // delayed messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen that launch() opened, to stop and start as Android does. */
    public static ActivityController<BassFullscreenActivity> screen;

    /** Starts the launcher activity and returns the main screen it opens after the splash. */
    public static BassFullscreenActivity launch() {
        Activity splash = Robolectric.buildActivity(BassSplashActivity.class).setup().get();
        // Advancing the clock by 3 s fires the splash's delayed start of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's intent, so the main screen gets whatever the splash put on it.
        screen = Robolectric.buildActivity(BassFullscreenActivity.class, next).setup();
        BassFullscreenActivity main = screen.get();
        idle();
        return main;
    }

    @Test
    public void start() throws Exception {
        host();
        BassFullscreenActivity main = launch();
        System.out.println("Showing " + main.getClass().getSimpleName() + " with "
                + BassFullscreenActivity.songTitles.size() + " songs loaded: " + BassFullscreenActivity.songTitles);

        // The decor view is measured and laid out at the display size explicitly, so draw has real
        // bounds to paint.
        View screen = main.getWindow().getDecorView();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // mkdirs returns false if target already exists. The stream below still opens either way.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }
}
