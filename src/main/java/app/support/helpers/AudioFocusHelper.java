/*
 * Receives audio focus changes from AudioManager and maps each one onto the AudioFocusCallback
 * given at construction. A gain calls onFocusGained. A full or transient loss calls
 * onFocusLost(false). Only a loss that allows ducking calls onFocusLost(true).
 */
package app.support.helpers;

import android.content.Context;
import android.media.AudioManager;

/**
 * The listener handed to AudioManager for audio focus; passes each change on to the callback.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public AudioManager audioManager;
    /**
     * Must be set before any focus change arrives, because every handled case calls it without a
     * null check.
     */
    public AudioFocusCallback callback;

    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Change values outside these four cases, such as a transient gain, fall out of the switch
        // and no callback runs.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                callback.onFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLost(true);
                break;
        }
    }
}
