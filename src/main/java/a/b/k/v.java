package a.b.k;

import android.media.audiofx.Equalizer;

/**
 * Holds the Equalizer that the main screen and the service set and every screen uses.
 */
public class v {
    public static Equalizer w;
}
