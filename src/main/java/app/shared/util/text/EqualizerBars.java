package app.shared.util.text;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;

public class EqualizerBars {

    /**
     * Shows a band's level on a bar: the progress becomes the level of the band at frequency
     * (milliHertz) plus offset.
     */
    public static void applyBand(Equalizer equalizer, int frequency, int offset, SeekBar bar) {
        bar.setProgress(equalizer.getBandLevel(equalizer.getBand(frequency)) + offset);
    }
}
