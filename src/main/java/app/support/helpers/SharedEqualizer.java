package app.support.helpers;

import android.media.audiofx.Equalizer;

/**
 * Holds the Equalizer that the main screen and the service set and every screen uses.
 */
public class SharedEqualizer {
    public static Equalizer equalizer;
}
