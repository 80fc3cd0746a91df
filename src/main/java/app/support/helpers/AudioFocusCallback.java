/*
 * Callbacks for gaining and losing audio focus, with whether ducking is allowed.
 */
package app.support.helpers;

public interface AudioFocusCallback {
    void onFocusGained();

    void onFocusLost(boolean canDuck);
}
