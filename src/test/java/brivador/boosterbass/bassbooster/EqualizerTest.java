/*
 * Robolectric tests that drive the main screen's equalizer controls through clicks, raw touch
 * events and spinner selections. They then check the shared Equalizer, the service's effects, the
 * music stream volume and the preset table. Each test gets a fresh service and main screen from
 * StartApp. The equalizer and visualizer use the shadows named in Config. StartApp.idle settles
 * posted work after each action.
 */
package brivador.boosterbass.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.support.helpers.PlayerState;
import app.support.helpers.SharedEqualizer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 9: the equalizer's bars, presets, power and quick boost, volume, the band row's arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.DeviceEqualizer.class, StartApp.DeviceVisualizer.class})
public class EqualizerTest {
    BassMusicService service;
    BassFullscreenActivity main;

    // Runs before every test, starting the service first and then the main screen.
    @Before
    public void start() {
        service = StartApp.host();
        main = StartApp.launch();
    }

    // The click's listener runs at once. idle then lets anything it posted finish before the
    // assertions.
    void click(int id) {
        main.findViewById(id).performClick();
        StartApp.idle();
    }

    // A single event with times 0 and no modifier keys, dispatched so that the view's own touch
    // handling runs.
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // frequency is in milliHertz. getBand picks the band holding it, so 31500 reads the 31.5 Hz
    // band.
    short level(int frequency) {
        return SharedEqualizer.equalizer.getBandLevel(SharedEqualizer.equalizer.getBand(frequency));
    }

    @Test
    public void bandBarsSetTheBandLevelsAndTheBassBarsFollow() {
        assertEquals("31 Hz", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
        assertEquals("1Khz", ((TextView) main.findViewById(R.id.tv6)).getText().toString());
        assertEquals("16Khz", ((TextView) main.findViewById(R.id.tv10)).getText().toString());
        // 3000 steps span -1500..1500 mB, so level = progress - 1500.
        assertEquals(3000, main.bandBar10.getMax());

        // A drag a quarter down the bar: progress 2250 of 0..3000, level 750 on -1500..1500 mB.
        VerticalSeekBar bar = main.bandBar10;
        // VerticalSeekBar maps y to max - max * y / height: 3000 - 3000 / 4 = 2250. The up event
        // at the same point repeats that value, so there is no second change.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 4f);
        assertEquals(2250, bar.getProgress());
        // The matching bar on the bass screen follows the band bar.
        assertEquals(2250, main.bassBar10.getProgress());
        // 16000000 milliHertz is the 16 kHz band, which the tenth bar drives.
        assertEquals(750, level(16000000));
    }

    @Test
    public void spinnerPresetsPowerAndQuickBoost() {
        // Device presets start at spinner position 3, so preset 6 is chosen at 3 + 6 = 9.
        main.presetSpinner.setSelection(3 + 6);
        StartApp.idle();
        assertEquals(6, SharedEqualizer.equalizer.getCurrentPreset());

        // The power button toggles the equalizer and mirrors it in PlayerState.powerOn.
        click(R.id.powerbtn);
        assertTrue(SharedEqualizer.equalizer.getEnabled());
        assertEquals(1, PlayerState.powerOn);
        click(R.id.playpause);
        assertTrue("a new song keeps the power on", SharedEqualizer.equalizer.getEnabled());
        // A second activity built from scratch must read the power state back and show the on
        // image.
        BassFullscreenActivity again = Robolectric.buildActivity(BassFullscreenActivity.class).setup().get();
        assertEquals(R.drawable.newtttttton1,
                shadowOf(again.findViewById(R.id.powerbtn).getBackground()).getCreatedFromResId());
        click(R.id.powerbtn);
        assertFalse(SharedEqualizer.equalizer.getEnabled());
        assertEquals(0, PlayerState.powerOn);

        // Quick boost selects preset 3, enables the equalizer, raises music to its maximum and
        // sets the virtualizer and bass boost to the full 1000.
        click(R.id.qboost);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, SharedEqualizer.equalizer.getCurrentPreset());
        assertTrue(SharedEqualizer.equalizer.getEnabled());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1000, BassMusicService.virtualizer.getRoundedStrength());
        assertEquals(1000, BassMusicService.bassBoost.getRoundedStrength());
    }

    // Selecting a position opens a dialog; the latest one Robolectric saw is returned.
    Dialog choose(int position) {
        main.presetSpinner.setSelection(position);
        StartApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    // Position 2 opens the save dialog. The name goes into its text field before save is pressed.
    void save(String name) {
        Dialog dialog = choose(2);
        ((EditText) dialog.findViewById(R.id.editText1)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        StartApp.idle();
    }

    @Test
    public void presetsAreSavedListedLoadedAndDeleted() {
        // Bars are saved as progress, so 2000 here comes back as 2000 when loaded.
        main.bandBar1.setProgress(2000);
        save("Party");
        assertEquals("'Party'" + main.getString(R.string.save__my_presets), ShadowToast.getTextOfLatestToast());
        main.bandBar1.setProgress(1000);
        save("Calm");
        // Saving a name already in the table is refused with a toast and adds no second row.
        save("Party");
        assertEquals("'Party'" + main.getString(R.string.already_exist), ShadowToast.getTextOfLatestToast());
        assertTrue("a refused name leaves the dialog open", ShadowDialog.getLatestDialog().isShowing());
        // The refused dialog is closed by hand so the next choose gets the list dialog.
        ShadowDialog.getLatestDialog().dismiss();
        StartApp.idle();

        ListView list = (ListView) choose(1).findViewById(R.id.listView1);
        // Lays out the rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // A full stop and restart of the screen must not change what the list's adapter counts.
        StartApp.screen.pause().stop().restart().start().resume();
        assertEquals("the song count is not the row count", 2, list.getAdapter().getCount());
        assertEquals("Party", ((TextView) list.getChildAt(0).findViewById(R.id.presetname)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(2000, main.bandBar1.getProgress());
        // Loading Party puts 2000 back on bar 1, which is level 2000 - 1500 = 500 on the 31.5 Hz
        // band.
        assertEquals(500, level(31500));

        list.getChildAt(0).findViewById(R.id.delbtn).performClick();
        // The delete button asks for confirmation; only the positive button removes the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        // Reads the table directly to check which row remains, then closes the helper it opened.
        main.presetDb.open();
        Cursor left = main.presetDb.writableDb.query("presets", new String[]{"name"}, null, null, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("Calm", left.getString(0));
        left.close();
        main.presetDb.connection.close();
    }

    @Test
    public void volumeDialsAndKeysSetTheMusicVolume() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        CircularSeekBar dial = main.volumeSeekBarSecondary;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The dial has ten steps for each volume step.
        assertEquals(max * 10, dial.getMax());
        // A touch at the bottom of the dial is half way round.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight());
        touch(dial, MotionEvent.ACTION_UP, dial.getWidth() / 2f, dial.getHeight());
        assertEquals(max * 5, dial.getProgress());
        assertEquals(max * 5, main.volumeSeekBar.getProgress());
        // Volume is progress / 10 rounded down: max * 5 / 10 = max / 2.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        for (int i = 0; i < 10; i++)
            main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        // Each volume-down key moves the dial two steps, so ten presses take 20 off. With a
        // maximum of 15, 75 falls to 55 and the volume to 5.
        assertEquals(max * 5 - 20, dial.getProgress());
        assertEquals((max * 5 - 20) / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        // One volume-up key adds the same two steps back.
        assertEquals(max * 5 - 18, main.volumeSeekBar.getProgress());
    }

    /** Half a second of screen frames, which run the smooth scroll. */
    void frames() {
        // View.draw runs computeScroll, so drawing the window each frame advances the smooth
        // scroll. A 1x1 bitmap is enough to draw into.
        android.graphics.Canvas screen = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            // 30 frames of 17 ms cover about half a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            main.getWindow().getDecorView().draw(screen);
        }
    }

    @Test
    public void arrowsScrollTheBandRow() {
        click(R.id.ticright);
        frames();
        // Each arrow moves the band row by 80 pixels, and left from 80 returns to 0.
        assertEquals(80, main.scrollView.getScrollX());
        click(R.id.ticleft);
        frames();
        assertEquals(0, main.scrollView.getScrollX());
    }
}
