/*
 * Drives the app's secondary screens under Robolectric. Each test starts from StartApp's host and
 * launch, so a bound BassMusicService and the main screen exist before any click. A button is
 * pressed on the main screen, and the intent it started is read from the activity's shadow. open()
 * then builds the target activity from that intent, so the screen receives what a real start would
 * carry. Assertions read back the audio effects, the shared equalizer, the shadowed media player
 * and the next started intents. The exact titles, levels and bands they expect come from
 * StartApp's fixed songs and equalizer answers.
 */
package brivador.boosterbass.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.support.helpers.PlayerState;
import app.support.helpers.SharedEqualizer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 14: the effects screen, the song list, the privacy page, the music app, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.DeviceEqualizer.class, StartApp.DeviceVisualizer.class})
public class ScreensTest {
    // The service host() created and bound; tests read its mediaPlayer through ShadowMediaPlayer.
    BassMusicService service;
    BassFullscreenActivity main;

    @Before
    public void start() {
        service = StartApp.host();
        main = StartApp.launch();
    }

    /** Presses a button on the main screen and opens the screen it starts. */
    <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // Consumes the intent the click queued, so a later getNextStartedActivity call sees only
        // newer starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent, not from the class alone, keeps any extras the main
        // screen put on it.
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        // Runs work the new screen posted during setup, such as service binding callbacks, before
        // the caller asserts.
        StartApp.idle();
        return opened;
    }

    @Test
    public void effectsScreenSetsVirtualizerBassBalanceMonoAndHall() {
        // Starting playback first gives the service a prepared mediaPlayer, whose volumes the
        // balance and mono checks below read.
        main.findViewById(R.id.playpause).performClick();
        StartApp.idle();
        BassMagicalEffectsActivity effects = open(R.id.musicbtn0, BassMagicalEffectsActivity.class);

        effects.virtuSeek.setProgress(600);
        assertEquals(600, effects.virtualizerSeek.getProgress());
        // The seek bar is checked as well as the effect, so the test covers the sync between the
        // two views and the strength actually applied.
        assertEquals(600, BassMusicService.virtualizer.getRoundedStrength());
        effects.bassSeek.setProgress(800);
        assertEquals(800, effects.bassBoostSeek.getProgress());
        assertEquals(800, BassMusicService.bassBoost.getRoundedStrength());
        // Under DeviceEqualizer a frequency of 8000000 is past every band edge, so getBand returns
        // the last band (4). The expected level is the bass progress offset by the range floor:
        // 800 - 1500 = -700 mB.
        assertEquals(800 - 1500, SharedEqualizer.equalizer.getBandLevel(SharedEqualizer.equalizer.getBand(8000000)));

        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
        effects.baseBalanceSeek.setProgress(250);
        assertEquals(250, effects.balanceSeek.getProgress());
        // Balance progress appears to run 0..1000 with 500 centred. At 250 the left channel stays
        // full and the right drops to 0.5. At 1000 the left drops to 0 and the right is full.
        assertEquals(1.0f, player.getLeftVolume(), 0.001);
        assertEquals(0.5f, player.getRightVolume(), 0.001);
        // The colour's alpha byte follows the same offset: 7f at 250, 00 at the far end, ff at
        // centre.
        assertEquals("#7fffd55e", effects.colorHex);
        effects.baseBalanceSeek.setProgress(1000);
        assertEquals(0.0f, player.getLeftVolume(), 0.001);
        assertEquals(1.0f, player.getRightVolume(), 0.001);
        assertEquals("#00ffd55e", effects.colorHex);
        effects.baseBalanceSeek.setProgress(500);
        // Compared as parsed ints, so any string form of the same opaque colour passes.
        assertEquals(Color.parseColor("#ffffd55e"), Color.parseColor(effects.colorHex));

        effects.baseBalanceSeek.setProgress(750);
        // With balance at 750, mono forces both channels to 1.0. A second press restores the
        // balanced volumes, where the left channel at 750 mirrors the right at 250 (0.5).
        effects.findViewById(R.id.monobtn).performClick();
        assertEquals(1.0f, player.getLeftVolume(), 0.001);
        assertEquals(1.0f, player.getRightVolume(), 0.001);
        effects.findViewById(R.id.monobtn).performClick();
        assertEquals(0.5f, player.getLeftVolume(), 0.001);

        effects.hallSpinner.setSelection(3);
        StartApp.idle();
        // Spinner position 3 is expected to select equalizer preset 5, and the equalizer must end
        // up enabled.
        assertEquals(5, SharedEqualizer.equalizer.getCurrentPreset());
        // 500000 falls between the 460000 and 1800000 edges, so it is band 2. The expected level
        // is 2000 on the -1500 offset, which is 500 mB.
        assertEquals(2000 - 1500, SharedEqualizer.equalizer.getBandLevel(SharedEqualizer.equalizer.getBand(500000)));
        assertTrue(SharedEqualizer.equalizer.getEnabled());

        effects.findViewById(R.id.themebtn).performClick();
        Intent rate = shadowOf(effects).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("id=" + effects.getPackageName()));

        effects.findViewById(R.id.gotoequa).performClick();
        // gotoequa must start the main screen and also finish this one, hence the isFinishing
        // check.
        assertEquals(BassFullscreenActivity.class.getName(),
                shadowOf(effects).getNextStartedActivity().getComponent().getClassName());
        assertTrue(effects.isFinishing());
    }

    @Test
    public void effectsScreenHoldsTheServiceWhileShownAndWorksWithoutIt() {
        // Built without an intent from the main screen: this test only cares about its own binding
        // lifecycle.
        ActivityController<BassMagicalEffectsActivity> shown = Robolectric.buildActivity(BassMagicalEffectsActivity.class).setup();
        StartApp.idle();
        BassMagicalEffectsActivity effects = shown.get();
        ServiceConnection connection = effects.serviceConnection;
        // The shadow application's bound connections show whether the screen still holds the
        // service.
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        // Stopping must unbind, and restarting must bind again with the same connection object.
        shown.pause().stop();
        assertFalse(bound.contains(connection));
        shown.restart().start();
        assertTrue(bound.contains(connection));

        // The service gone, as when its process dies, a turn of the balance and mono still work.
        connection.onServiceDisconnected(null);
        // Once disconnected, the handlers must not need the service for the dial and the mono
        // toggle to update their own state.
        CircularSeekBar dial = effects.baseBalanceSeek;
        // A press at the dial's horizontal centre and bottom edge is expected to read as 500, the
        // centred balance.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight(), 0));
        assertEquals(500, effects.balanceSeek.getProgress());
        effects.findViewById(R.id.monobtn).performClick();
        assertTrue(effects.monoEnabled);
    }

    @Test
    public void songListShowsEachSongAndPlaysTheTappedOne() {
        // AudioProvider sorts by title whenever an order is given, so the rows are Blue Hour,
        // Morning Walk, Night Drive.
        BassSongList list = open(R.id.imvolume, BassSongList.class);
        ListView rows = list.songListView;
        // populateItems lays the adapter's rows out as children, so getChildAt can reach row
        // views.
        shadowOf(rows).populateItems();
        assertEquals(3, rows.getCount());
        TextView title = rows.getChildAt(0).findViewById(R.id.tx1);
        assertEquals("Blue Hour", title.getText().toString());
        assertEquals("Ada Lane", ((TextView) rows.getChildAt(0).findViewById(R.id.tx2)).getText().toString());
        // Blue Hour's 185000 ms is 3 min 5 s. The expected text shows seconds without zero
        // padding.
        assertEquals("3:5", ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // Before any tap, the first listed song counts as current and is drawn in the accent
        // colour.
        assertEquals("the current song is highlighted", Color.parseColor("#ffd55e"), title.getCurrentTextColor());

        // Row 2 is Night Drive. Its provider id is 3, so the player's source URI must end in /3.
        shadowOf(rows).performItemClick(2);
        StartApp.idle();
        assertEquals("Night Drive", PlayerState.currentTitle);
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(shadowOf(service.mediaPlayer).getSourceUri().toString().endsWith("/" + PlayerState.currentSongId));
        // Repopulating is needed for the rows to pick up the new current song. The highlight moves
        // to row 2, and the old title view turns white.
        shadowOf(rows).populateItems();
        assertEquals(Color.parseColor("#ffd55e"), ((TextView) rows.getChildAt(2).findViewById(R.id.tx1)).getCurrentTextColor());
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        list.findViewById(R.id.equa).performClick();
        assertEquals(BassFullscreenActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.finish();
        // A second opening must list the rows again rather than come up empty.
        ListView again = open(R.id.imvolume, BassSongList.class).songListView;
        shadowOf(again).populateItems();
        assertEquals("opened again, it still lists the songs", 3, again.getChildCount());
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void fastScrollHandleScrollsTheList() {
        BassSongList list = open(R.id.imvolume, BassSongList.class);
        ListView rows = list.songListView;
        assertEquals("a short screen shows two rows", 1, rows.getLastVisiblePosition());
        View handle = list.findViewById(R.id.quickscroll);
        // Touching one pixel above the handle's bottom gives a fraction near 1. QuickScroll rounds
        // 1 × (3 - 1) to row 2, and selecting it brings the last row into view.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, handle.getHeight() - 1, 0));
        StartApp.idle();
        assertEquals(2, rows.getLastVisiblePosition());
        // A touch at y = 0 maps to row 0 and scrolls back to the top.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
        StartApp.idle();
        assertEquals(0, rows.getFirstVisiblePosition());
    }

    @Test
    public void privacyPageLoadsThePolicyOnlineAndTheBundledPageOffline() {
        BassPrivacyPolicyActivity online = open(R.id.musicbtn2, BassPrivacyPolicyActivity.class);
        assertEquals("http://policy.example/2018/01/privacy-policy.html",
                shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());
        online.findViewById(R.id.fback).performClick();
        assertTrue(online.isFinishing());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen must fall back to the bundled asset and show a toast.
        shadowOf(network).setActiveNetworkInfo(null);
        BassPrivacyPolicyActivity offline = open(R.id.musicbtn2, BassPrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicAppButtonOpensTheMusicPlayer() {
        main.findViewById(R.id.musicbtn1).performClick();
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksBeforeLeavingToTheHomeScreen() {
        // Back must not finish directly; it opens a confirmation dialog.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button only dismisses: the activity keeps running and nothing is started.
        exit.findViewById(R.id.n11).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // The positive button sends the user to the home screen through a CATEGORY_HOME intent
        // rather than finishing the activity.
        exit.findViewById(R.id.yess).performClick();
        assertFalse(exit.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
