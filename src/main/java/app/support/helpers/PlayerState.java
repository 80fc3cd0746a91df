package app.support.helpers;

/**
 * Playback and equalizer state shared by every screen and the service.
 */
public class PlayerState {
    public static int shuffleMode;
    public static int repeatMode;
    /** 1 while the equalizer is switched on. */
    public static int powerOn;
    public static int state;
    public static long currentSongId;
    public static String currentTitle;
}
