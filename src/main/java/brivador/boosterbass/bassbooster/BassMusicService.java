/*
 * Plays the device's music library from a bound background service and keeps its audio effects and
 * notification in step with playback. When the service is created, LoadSongsTask queries
 * MediaStore off the main thread and then fills the parallel arrays titles, songIds, artists,
 * durations and albumIds in title order, seeding PlayerState.currentSongId with the first track.
 * Clients bind through LocalBinder and drive playback with togglePlayPause, resumePlayback and
 * seekTo. playCurrentSong plays whatever PlayerState.currentSongId names: it resets or creates the
 * player, shows the foreground notification and starts asynchronous preparation. onPrepared then
 * starts sound through updateVolume, which applies the current audio-focus state. onCompletion
 * picks the next id from the shuffle and repeat modes and calls playCurrentSong again, so playback
 * chains from track to track.
 */
package brivador.boosterbass.bassbooster;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.support.helpers.AudioFocusCallback;
import app.support.helpers.AudioFocusHelper;
import app.support.helpers.PlayerState;
import app.support.helpers.SharedEqualizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * One instance serves as the player's prepared, completion and error listener and as
 * AudioFocusHelper's callback, so all playback and focus events change the same state and player
 * fields.
 */
@SuppressLint("NewApi")
public class BassMusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioFocusCallback {

    // Identifier for the notification
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static, so other classes can reach these effects without binding. playCurrentSong replaces
     * them only for a newly created player, and onDestroy releases them and sets them to null.
     */
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;
    /**
     * Index into songIds and titles that only onCompletion moves. Sequential and repeat-one modes
     * read it, while shuffle picks tracks without updating it.
     */
    public int currentIndex = 0;

    /**
     * updateVolume maps each state to an action: Focused plays at full volume, NoFocusCanDuck
     * plays at 0.1, and NoFocusNoDuck pauses.
     */
    public enum AudioFocusState {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused // we have full audio focus
    }

    ;
    // Type of audio focus we have:
    public AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
    // Reason for pausing:
    public enum PauseReason {
        UserRequest, // paused by user request
        FocusLoss, // paused because of audio focus loss
    }
    ;
    /**
     * Reassigned from the system service on every updateNotification call.
     */
    public NotificationManager notificationManager;
    // Are we playing something?
    public enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

    ;
    /**
     * Created in onCreate. Its audioManager is used to request and abandon focus, and it is itself
     * passed as the focus listener.
     */
    public AudioFocusHelper focusRequest;
    /**
     * Handed to every bound client, which reaches the service through getService().
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Null until prepareMediaPlayer first runs, and set back to null only by
     * releaseMediaPlayer(true), which onError and onDestroy call.
     */
    public MediaPlayer mediaPlayer = null;
    // Current playback state
    public PlaybackState state = PlaybackState.Stopped;
    /**
     * Set back to 0 each time playCurrentSong starts a track.
     */
    public int playPosition = 0;
    /**
     * Parallel arrays in which one index describes one track. They stay null until
     * LoadSongsTask.onPostExecute assigns them.
     */
    public String[] titles;
    public Long[] songIds;
    public String[] artists;
    public String[] durations;
    public Long[] albumIds;
    public PresetReverb presetReverb;

    public BassMusicService() {
    }
    public LayoutInflater layoutInflater;
    /**
     * Set true when prepareMediaPlayer builds a fresh MediaPlayer and cleared once the effects are
     * attached to it, so effects are rebuilt once per player rather than once per track.
     */
    public boolean newPlayerCreated;

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated view is not stored.
        layoutInflater.inflate(
                R.layout.bassactivity_fullscreen, null);

        // Runs asynchronously, so the song arrays are still null right after onCreate returns.
        new LoadSongsTask().execute();

        focusRequest = new AudioFocusHelper(this.getApplicationContext(), this);
    }

    /**
     * Makes sure the media player exists and has been reset. This will create
     * the media player if needed, or reset the existing media player if one
     * already exists.
     */
    public void prepareMediaPlayer() {
        // A new player gets its listeners and wake mode once. A reused one is reset to the idle
        // state so it can take a new data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            newPlayerCreated = true;
            Log.e("",
                    "isNEwMeialplayreCreated  : "
                            + newPlayerCreated);

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that,
            // the CPU might go to sleep while the song is playing, causing
            // playback to stop.
            mediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);


            // We want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else
            mediaPlayer.reset();
    }

    /**
     * Always leaves the foreground and removes that notification. The player is freed only when
     * the argument is true, and playCurrentSong passes false so it can reuse the player through
     * reset.
     */
    public void releaseMediaPlayer(boolean releaseMediaPlayer) {
        stopForeground(true);
        if (releaseMediaPlayer && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Plays the track named by PlayerState.currentSongId from the start, so callers pick a track
     * by setting that id first. It relies on LoadSongsTask having filled songIds and does nothing
     * when the library is empty.
     */
    public void playCurrentSong() {

        state = PlaybackState.Stopped;
        releaseMediaPlayer(false);
        playPosition = 0;
        if (songIds.length != 0) {
            try {
                prepareMediaPlayer();
                // Start playing!
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The URI comes from PlayerState.currentSongId, not from currentIndex, so the two
                // can point at different tracks.
                Uri trackUri = ContentUris.withAppendedId(
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PlayerState.currentSongId);
                if (trackUri != null)
                    mediaPlayer.setDataSource(getApplicationContext(), trackUri);

                // Set just before prepareAsync. If togglePlayPause runs during preparation it
                // moves the state to Paused, and onPrepared then returns without starting.
                state = PlaybackState.Preparing;
                showForegroundNotification();
                // Returns at once, and onPrepared runs when the player is ready.
                mediaPlayer.prepareAsync();


            } catch (IOException ex) {
                // If setDataSource throws, state is still Stopped and no preparation starts. The
                // broadcast and the effect setup below still run.
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
            // Sent on every attempt, whether or not preparation started.
            sendUpdateBroadcast(getApplicationContext());

            // A new equalizer is created on every call, bound to the current session, and the one
            // it replaces is released. Power 0 disables it and power 1 enables it. Any other value
            // leaves the effect in its default enabled state.
            if (SharedEqualizer.equalizer != null)
                SharedEqualizer.equalizer.release();
            if (mediaPlayer != null) {
                // Bound to the current player's audio session, so the equalizer follows this
                // player only.
                SharedEqualizer.equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
                switch (PlayerState.powerOn) {
                    case 0:
                        SharedEqualizer.equalizer.setEnabled(false);
                        break;
                    case 1:
                        SharedEqualizer.equalizer.setEnabled(true);
                        break;
                    default:
                        break;
                }
            } else {
                SharedEqualizer.equalizer = new Equalizer(0, 0);
                switch (PlayerState.powerOn) {
                    case 0:
                        SharedEqualizer.equalizer.setEnabled(false);
                        break;
                    case 1:
                        SharedEqualizer.equalizer.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
            try {
                // A player reused through reset keeps the effects already made for it. Only a
                // newly created player gets new ones.
                if (newPlayerCreated) {
                    if (bassBoost != null) {
                        bassBoost.release();
                        bassBoost = null;
                        Log.e("", "bass bost : null");
                    }
                    if (virtualizer != null) {
                        virtualizer.release();
                        virtualizer = null;
                        Log.e("", "virtualizer : null");
                    }
                    if (presetReverb != null) {
                        presetReverb.release();
                        presetReverb = null;
                        Log.e("", "pReverb : null");
                    }

                    if (mediaPlayer != null) {
                        // Bass boost and virtualizer are created on the player's own session and
                        // also attached as auxiliary effects by id.
                        bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
                        mediaPlayer.attachAuxEffect(bassBoost.getId());
                        // virtualizer
                        virtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());
                        mediaPlayer.attachAuxEffect(virtualizer.getId());
                        // preset reverb
                        presetReverb = new PresetReverb(0, 0);
                        mediaPlayer.attachAuxEffect(presetReverb.getId());
                        presetReverb.setEnabled(false);

                        bassBoost.setEnabled(true);
                        virtualizer.setEnabled(true);


                        Log.e("",
                                "bass bost created &&  isNEwMeialplayreCreated  : "
                                        + newPlayerCreated);

                        // Both effects start enabled but at strength 0, so they change nothing
                        // until some other code raises the strength.
                        virtualizer.setStrength((short) 0);
                        Log.e("",
                                "virtulizer.setStrength(0);");
                        bassBoost.setStrength((short) 0);
                        Log.e("",
                                "bassBoost.setStrength((short) 0);");
                        // Reached only when every effect call above succeeded. If one throws, the
                        // flag stays true and the next playCurrentSong tries again.
                        newPlayerCreated = false;
                    }
                }
            } catch (Exception e) {
                // Effect failures are logged and swallowed, so playback continues without them.
                Log.e("", "Audio Effects Attached yo :" + e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion
     * afterwards.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // set players state as playback finished
        state = PlaybackState.Stopped;
        // The player is freed here, so the next playCurrentSong creates a new one and rebuilds the
        // effects.
        releaseMediaPlayer(true);
        abandonAudioFocus();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Combinations not listed here, such as shuffle and repeat both set to 1, leave
        // currentSongId unchanged, so the same track plays again.
        if (PlayerState.shuffleMode == 0 && PlayerState.repeatMode == 0)//going through songlist.
        {

            // Wraps at the end of the list: with 10 songs and currentIndex 9 the test 9 > 9 fails,
            // so playback returns to index 0.
            if (songIds.length - 1 > currentIndex) {
                currentIndex = currentIndex + 1;
                PlayerState.currentSongId = songIds[currentIndex];
                PlayerState.currentTitle = titles[currentIndex];
            } else {
                currentIndex = 0;
                PlayerState.currentSongId = songIds[currentIndex];
                PlayerState.currentTitle = titles[currentIndex];
            }

        } else if (PlayerState.shuffleMode == 1 && PlayerState.repeatMode == 0)//on shuffle.
        {
            // May pick the track that just played. currentIndex is not updated, so turning shuffle
            // off resumes from the last sequential index.
            int index = new Random().nextInt(songIds.length);
            PlayerState.currentSongId = songIds[index];
            PlayerState.currentTitle = titles[index];

        } else if (PlayerState.shuffleMode == 0 && PlayerState.repeatMode == 1)//repeat song one.
        {
            PlayerState.currentSongId = songIds[currentIndex];
            PlayerState.currentTitle = titles[currentIndex];

        }
        // Starts the chosen track, and its completion calls this method again.
        playCurrentSong();
    }

    // Called when media player is done preparing.
    @Override
    public void onPrepared(MediaPlayer player) {
        // The user paused while the player was preparing, so it stays prepared but silent until
        // togglePlayPause resumes it.
        if (state == PlaybackState.Paused)
            return;
        state = PlaybackState.Playing;
        // false selects the pause icon, because the track is now playing.
        updateNotification(false);
        // Starts the player unless focus is NoFocusNoDuck. In that case state reads Playing while
        // no sound plays until focus is gained.
        updateVolume();
    }

    /**
     * Updates the notification.
     */
    public void updateNotification(boolean isPlaying) {
        // true shows the noti_play image and false shows noti_pause, so the button shows the
        // action that is available. Callers pass true when pausing and false when playing.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, BassFullscreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT, the same as in showForegroundNotification, so
        // both notifications open the activity through one pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.bassnotification_layout);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.title, getResources().getString(R.string.app_name));
        contentView.setTextViewText(R.id.text, PlayerState.currentTitle);
        contentView.setImageViewBitmap(R.id.imgpaly,
                isPlaying == false ? BitmapFactory
                        .decodeResource(getResources(), R.drawable.noti_pause)

                        : BitmapFactory.decodeResource(getResources(),
                        R.drawable.noti_play));


        NotificationCompat.Builder mBuilder = null;
        // Channels are required from Android O on. Creating a channel id that already exists does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel
                    ("1", "an", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(this, "1");
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }

        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContent(contentView);

        mBuilder.setContentIntent(pIntent);

        // Tapping the play/pause image sends a broadcast to BassswitchButtonListener rather than
        // calling the service directly.
        contentView
                .setOnClickPendingIntent(
                        R.id.imgpaly,
                        PendingIntent.getBroadcast(
                                this,
                                0,
                                new Intent(this,
                                        BassswitchButtonListener.class), 0));

        // Uses the same id as the foreground notification, so it replaces that notification in
        // place.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY; // Means we started the service, but don't want
        // it to
        // restart in case it's killed.
    }

    /**
     * Promotes the service to the foreground so the system is less likely to kill it during
     * playback. Every playCurrentSong calls it, and so does resuming from pause.
     */
    public void showForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel
                    ("default", getResources().getString(R.string.app_name) + " is on", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        Intent intent = new Intent(this, BassFullscreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        CharSequence title = "Music Equalizer";
        // Titles longer than 5120 characters are cut short. The text check also allows for a null
        // currentTitle before any track has been named.
        mBuilder.setContentTitle(title.length() > 5120 ? title.subSequence(0, 5120) : title);
        CharSequence text = PlayerState.currentTitle;
        mBuilder.setContentText(text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        // The launcher icon is scaled to 100x100 pixels before being used as the large icon, which
        // replaces the unscaled one set above.
        int iconWidth = 100;
        int iconHeight = 100;
        final Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, iconWidth,
                iconHeight, true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setLargeIcon(scaledIcon);
        mBuilder.setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder was made without a channel, so on Android O and later the channel is set
            // here to match the one created above.
            mBuilder.setChannelId("default");
        }
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Called by AudioFocusHelper to signal that we have lost audio focus.
     *
     * @param canDuck true if we may keep playing as long as we "duck" (lower
     *                our volume level,) false if we have lost focus altogether and we
     *                must stop playback.
     */
    @Override
    public void onFocusLost(boolean canDuck) {
        // Only the recorded focus state changes here. Volume and playback follow it through
        // updateVolume.
        audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck
                : AudioFocusState.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            updateVolume();
        }
    }

    /**
     * Called by AudioFocusHelper to signal that we have gained audio focus
     */
    @Override
    public void onFocusGained() {
        audioFocus = AudioFocusState.Focused;
        // restart media player with new focus settings
        if (state == PlaybackState.Playing) {
            // Also restarts a player that lost focus earlier: focus loss pauses it without
            // changing state, so state is still Playing here.
            updateVolume();
        }
    }

    /**
     * Sets the playback volume, depending on our audio focus.
     */
    public void updateVolume() {
        // Needs a non-null mediaPlayer. Besides setting the volume, this is where playback
        // actually starts, both after preparation and when resuming.
        if (audioFocus != AudioFocusState.NoFocusNoDuck) {
            if (audioFocus == AudioFocusState.NoFocusCanDuck)
                mediaPlayer.setVolume(0.1f, 0.1f); // we'll be relatively quiet
            else
                mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

        } else {
            // Pauses without changing state, so onFocusGained can start playback again later.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * The broadcast carries only an action and no extras, so receivers must read the shared
     * PlayerState to learn what changed.
     */
    public void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("hi");
        context.sendBroadcast(intent);
        Log.e("Enter", "in Update sender");
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Returns 0 whenever the player is not currently playing, including while it is paused or
     * preparing, not only when no player exists.
     */
    public int getDuration() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * The position is in milliseconds, the same unit seekTo takes.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Attempts to acquire audio focus.
     */
    public void requestAudioFocus() {
        // Does nothing if focus is already held. A denied request leaves audioFocus unchanged.
        if (audioFocus != AudioFocusState.Focused) {
            if (focusRequest != null) {
                boolean focusGranted = AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                        == focusRequest.audioManager.requestAudioFocus(focusRequest,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (focusGranted)
                    audioFocus = AudioFocusState.Focused;
            }
        }
    }

    /**
     * Attempts to give up audio focus.
     */
    public void abandonAudioFocus() {
        // The state goes back to NoFocusNoDuck only when the system confirms the release.
        if (audioFocus == AudioFocusState.Focused && focusRequest != null) {
            boolean focusAbandoned = AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                    == focusRequest.audioManager.abandonAudioFocus(focusRequest);
            if (focusAbandoned)
                audioFocus = AudioFocusState.NoFocusNoDuck;
        }
    }

    /**
     * Restarts the current track from the beginning rather than from where it was paused.
     */
    public void resumePlayback() {
        requestAudioFocus();
        playCurrentSong();

    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        state = PlaybackState.Stopped;
        releaseMediaPlayer(true);
        abandonAudioFocus();
        // The effects are static, so they are set to null here and a later service instance builds
        // new ones for its own player.
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
            Log.e("", "bass bost : null");
        }
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
            Log.e("", "virtualizer : null");
        }
        if (presetReverb != null) {
            presetReverb.release();
            presetReverb = null;
            Log.e("", "pReverb : null");
        }

    }

    /**
     * Moves between the Stopped, Preparing, Playing and Paused states.
     */
    public void togglePlayPause() {
        switch (state) {
            case Preparing:
            case Playing:
                // A preparing player can't pause yet; onPrepared leaves it paused.
                if (state == PlaybackState.Playing)
                    mediaPlayer.pause();
                // The player and the foreground state are kept, so Paused can resume without
                // preparing again.
                state = PlaybackState.Paused;
                updateNotification(true);
                break;
            case Stopped:
                // If we're stopped, start playing the current song
                requestAudioFocus();
                playCurrentSong();
                break;
            case Paused:
                // If we're paused, just continue playback and restore the
                // 'foreground service' state.
                requestAudioFocus();
                // state is set before updateVolume so that a focus change arriving in between is
                // handled as playback.
                state = PlaybackState.Playing;
                showForegroundNotification();
                updateNotification(false);
                updateVolume();
                break;

        }
    }

    /**
     * Builds new lists on a background thread and swaps them into the service arrays on the main
     * thread, so the arrays are replaced all at once.
     */
    public class LoadSongsTask extends AsyncTask<Object, Object, Object> {
        public Cursor cursor;
        public ArrayList<Long> songIds;
        public ArrayList<String> titles;
        public ArrayList<String> artists;
        public ArrayList<String> durations;
        public ArrayList<Long> albumIds;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // Created on the main thread before doInBackground starts, so the background loop can
            // append to them straight away.
            titles = new ArrayList<String>();
            songIds = new ArrayList<Long>();
            albumIds = new ArrayList<Long>();
            durations = new ArrayList<>();
            artists = new ArrayList<>();

        }

        @Override
        public Object doInBackground(Object... params) {
            String[] projection = {MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID};
            // Sorted by title in ascending order, which sets the order used by sequential
            // playback.
            cursor = getApplicationContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.MediaColumns.TITLE + " ASC");

            // An empty result leaves every list empty, so the arrays end up with length 0 and
            // playCurrentSong does nothing.
            if (cursor.moveToFirst()) {
                int titleColumn = cursor
                        .getColumnIndex(MediaStore.MediaColumns.TITLE);
                int songCol = cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID);

                int artistCol = cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int durationCol = cursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION);
                int albumIdCol = cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);


                do {
                    titles.add(cursor.getString(titleColumn));
                    songIds.add(cursor.getLong(songCol));

                    artists.add(cursor.getString(artistCol));
                    // Formats as minutes:seconds without zero padding. For example, 225000 ms gives
                    // 3:45, 185000 ms gives 3:5, and 3660000 ms gives 61:0.
                    durations.add(((cursor.getLong(durationCol)) / 60000)
                            + ":"
                            + ((cursor.getLong(durationCol)) / 1000)
                            % 60);
                    albumIds.add(cursor.getLong(albumIdCol));

                } while (cursor.moveToNext());
            }
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Object temp) {
            super.onPostExecute(temp);

            BassMusicService.this.titles = titles
                    .toArray(new String[titles.size()]);
            BassMusicService.this.songIds = songIds
                    .toArray(new Long[songIds.size()]);
            BassMusicService.this.artists = artists
                    .toArray(new String[artists.size()]);
            BassMusicService.this.durations = durations
                    .toArray(new String[durations.size()]);
            BassMusicService.this.albumIds = albumIds
                    .toArray(new Long[albumIds.size()]);
            // With an empty library PlayerState.currentSongId keeps whatever value it had before.
            if (BassMusicService.this.songIds.length != 0)
                PlayerState.currentSongId = BassMusicService.this.songIds[0];

            Log.e("", "Music Service Load Song Name Executed: "
                    + BassMusicService.this.titles.length);
        }
    }

    /**
     * getService returns the running instance itself, so this works only for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public BassMusicService getService() {
            return BassMusicService.this;
        }

    }

}
