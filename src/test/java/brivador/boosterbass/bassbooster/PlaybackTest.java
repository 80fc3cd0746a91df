/*
 * Robolectric tests for the music service and main screen together. Each test gets a fresh service
 * and activity, acts through clicks, direct listener calls and broadcasts, and moves time forward
 * on the main looper. The playing helper ties what the media player actually opened to the
 * service's song arrays and to PlayerState. pendingUpdates counts the progress loop's queued
 * messages. The tests cover library order, the transport buttons, shuffle and repeat, advance on
 * completion, the foreground notification and its button, audio focus and the waveform display.
 */
package brivador.boosterbass.bassbooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import app.support.helpers.PlayerState;
import app.support.helpers.SharedEqualizer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 5 and 15 to 17: the library, the player's buttons, notification, focus, visualizer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.DeviceEqualizer.class, StartApp.DeviceVisualizer.class})
public class PlaybackTest {
    BassMusicService service;
    BassFullscreenActivity main;

    // Starts the service first, then the main screen, before every test.
    @Before
    public void start() {
        service = StartApp.host();
        main = StartApp.launch();
    }

    void click(int id) {
        main.findViewById(id).performClick();
        StartApp.idle();
    }

    // Moves the main looper's clock ahead, running progress updates and anything else due in that
    // time.
    void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The title and track of what the player has open, and what PlayerState names. */
    String playing() {
        // The player's source URI ends in the song id, which is looked up in the service's id
        // array.
        String track = shadowOf(service.mediaPlayer).getSourceUri().getLastPathSegment();
        int index = Arrays.asList(service.songIds).indexOf(Long.valueOf(track));
        // The song found must also be the one PlayerState names, by id and by title.
        assertEquals(service.songIds[index], (Long) PlayerState.currentSongId);
        assertEquals(service.titles[index], PlayerState.currentTitle);
        return service.titles[index];
    }

    // Gives the resource a view's background was created from, to check which icon is showing.
    int imageOf(int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void libraryIsReadInTitleOrderWithMinutesAndSeconds() {
        String[] titles = {"Blue Hour", "Morning Walk", "Night Drive"};
        // 185000 ms, 225000 ms and 3660000 ms: seconds unpadded, an hour counted in the minutes.
        String[] durations = {"3:5", "3:45", "61:0"};
        // The screen's static lists and the service's arrays hold the same titles and durations in
        // the same order.
        assertEquals(Arrays.asList(titles), BassFullscreenActivity.songTitles);
        assertEquals(Arrays.asList(durations), BassFullscreenActivity.songDurations);
        assertArrayEquals(titles, service.titles);
        assertArrayEquals(durations, service.durations);
        // Before anything plays, the first song is already current.
        assertEquals(service.songIds[0], (Long) PlayerState.currentSongId);
    }

    @Test
    public void playPauseButtonPlaysTheFirstSongAndFollowsThePlayer() {
        click(R.id.playpause);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Blue Hour", playing());
        pass(1000);
        // A second of playing swaps the button to its pause icon and moves the progress bar past
        // 500 ms.
        assertEquals(R.drawable.selpause, imageOf(R.id.playpause));
        // The bar's max is the song's duration in ms.
        assertEquals(185000, main.progressBar.getMax());
        assertTrue(main.progressBar.getProgress() > 500);
        // Three full lifecycle restarts must still leave just one progress loop queued.
        for (int i = 0; i < 3; i++)
            StartApp.screen.pause().stop().restart().start().resume();
        pass(300);
        assertEquals("one progress loop after restarts", 1, pendingUpdates());

        // Calls the bar's listener as a user drag would, asking for a seek to 60 s.
        shadowOf(main.progressBar).getOnSeekBarChangeListener().onProgressChanged(main.progressBar, 60000, true);
        StartApp.idle();
        assertTrue(service.getCurrentPosition() >= 60000);

        click(R.id.playpause);
        pass(200);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.selplay, imageOf(R.id.playpause));
        StartApp.screen.pause().stop().destroy();
        // Destroying the screen must remove its pending progress messages.
        assertEquals("none once the screen is gone", 0, pendingUpdates());
    }

    /** Messages waiting on the main screen's handler, where the progress loop posts itself. */
    int pendingUpdates() {
        int count = 0;
        // Walks the queue's private linked list of messages by reflection, counting those aimed at
        // main.handler.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next"))
            if (m.getTarget() == main.handler)
                count++;
        return count;
    }

    @Test
    public void nextAndPreviousWrapAtEitherEnd() {
        // Previous from the first song wraps to the last.
        click(R.id.prev);
        assertEquals("Night Drive", playing());
        assertTrue(service.mediaPlayer.isPlaying());
        // Keeps the current equalizer; changing songs replaces it in SharedEqualizer and releases
        // this one.
        Equalizer last = SharedEqualizer.equalizer;
        click(R.id.next);
        assertEquals("Blue Hour", playing());
        click(R.id.next);
        assertEquals("Morning Walk", playing());
        click(R.id.prev);
        assertEquals("Blue Hour", playing());
        // A released audio effect throws IllegalStateException on further calls.
        assertThrows("the last song's equalizer is released", IllegalStateException.class, last::getEnabled);
    }

    @Test
    public void shuffleAndRepeatTurnEachOtherOff() {
        // Repeat and shuffle are each 1 or 0, and turning one on turns the other off.
        click(R.id.repeat);
        assertEquals(1, PlayerState.repeatMode);
        assertEquals(R.drawable.repeatactivesel, shadowOf(((android.widget.ImageView) main.findViewById(R.id.repeat)).getDrawable()).getCreatedFromResId());
        click(R.id.suffle);
        assertEquals(1, PlayerState.shuffleMode);
        assertEquals(0, PlayerState.repeatMode);
        click(R.id.repeat);
        assertEquals(0, PlayerState.shuffleMode);
        assertEquals(1, PlayerState.repeatMode);
        click(R.id.repeat);
        assertEquals(0, PlayerState.repeatMode);
    }

    @Test
    public void aCompletedSongIsFollowedByTheNextTheSameOrARandomOne() {
        click(R.id.prev);
        // Night Drive lasts 3660000 ms; one second more lets it complete and advance.
        pass(3660000 + 1000);
        assertEquals("in order, the last wraps to the first", "Blue Hour", playing());

        click(R.id.repeat);
        // Blue Hour lasts 185000 ms; with repeat on, it starts again.
        pass(185000 + 1000);
        assertEquals("repeat plays it again", "Blue Hour", playing());
        assertTrue(service.mediaPlayer.isPlaying());

        click(R.id.suffle);
        // Under shuffle no title can be predicted, so each completion only checks that the player
        // and PlayerState agree.
        for (int i = 0; i < 6; i++) {
            service.onCompletion(service.mediaPlayer);
            StartApp.idle();
            playing();
        }
    }

    @Test
    public void notificationNamesTheSongAndItsButtonPausesAndResumes() throws Exception {
        click(R.id.playpause);
        // The foreground notification's text line is the song title.
        assertEquals("Blue Hour", shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification withButton = shadowOf(notifications).getNotification(1);
        assertNotNull("Android shows it only on a channel it has", notifications.getNotificationChannel(withButton.getChannelId()));
        // The play and pause button's broadcast, as the notification holds it, delivered to the
        // receiver that the manifest declares, as Android does.
        Intent button = shadowOf(PendingIntent.getBroadcast(service, 0,
                new Intent(service, BassswitchButtonListener.class), PendingIntent.FLAG_NO_CREATE)).getSavedIntent();
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so finding one proves
        // the notification created it for this receiver.
        ComponentName receiver = button.getComponent();
        assertNotNull(service.getPackageManager().getReceiverInfo(receiver, 0));
        // Built by reflection from the intent's component, as the system does for a receiver
        // declared in the manifest.
        BroadcastReceiver listener = (BroadcastReceiver) Class.forName(receiver.getClassName()).newInstance();
        // The same broadcast toggles playback: the first pauses, the second resumes.
        listener.onReceive(service, button);
        StartApp.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        listener.onReceive(service, button);
        StartApp.idle();
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumes() {
        click(R.id.playpause);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The listener the app passed with its last focus request, called directly with focus
        // changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A full loss pauses playback, and a gain starts it again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void waveformViewShowsWhatTheVisualizerCaptures() {
        click(R.id.playpause);
        Visualizer visualizer = BassFullscreenActivity.visualizer;
        assertTrue(visualizer.getEnabled());
        assertEquals(View.VISIBLE, BassFullscreenActivity.visualContainer.getVisibility());
        assertEquals(BassFullscreenActivity.waveformView, BassFullscreenActivity.visualContainer.getChildAt(0));
        // Delivers one capture to the visualizer's listener, which fills the waveform view's array
        // with 1024 values.
        shadowOf(visualizer).triggerDataCapture();
        assertEquals(1024, BassFullscreenActivity.waveformView.waveform.length);
    }
}
