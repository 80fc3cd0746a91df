/*
 * Runs a full-screen player and equalizer. It binds to BassMusicService, keeps
 * SharedEqualizer.equalizer in step with the bars, maps two circular dials to the music stream
 * volume and draws the player's waveform from a Visualizer. onCreate finds the views, rebuilds the
 * equalizer, sizes the layout by screen density, binds the service and starts SongLoadTask, which
 * reads MediaStore into static lists and hands them to the service as arrays. Saved presets live
 * in the presets table of PresetDatabase, and PresetLoadTask fills the list dialog they are picked
 * from.
 */
package brivador.boosterbass.bassbooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.support.helpers.AdManager;
import app.support.helpers.ExitConfirmListener;
import app.support.helpers.ExitDismissListener;
import app.support.helpers.NetworkUtils;
import app.support.helpers.PlayerState;
import app.support.helpers.PresetDatabase;
import app.support.helpers.SharedEqualizer;

import app.shared.util.text.EqualizerBars;

import java.util.ArrayList;

/**
 * Full-screen player and equalizer screen. Each of the ten frequency bands has two bars, bandBarN
 * and bassBarN. Only the band bars carry change listeners. Moving one copies its progress to the
 * matching bass bar and sets that band's level on SharedEqualizer.equalizer. The song lists, musicService and the
 * visualizer fields are static, so they outlive any single instance of the activity.
 */
@SuppressLint("NewApi")
public class BassFullscreenActivity extends Activity {
	/**
	 * Side in pixels of the square visualizer frames. onCreate sets it to 560, 240 or 360 by
	 * screen density and uses it for both the width and the height of visualizerParams.
	 */
	public int visualizerSize;

	/**
	 * Turns a band bar's progress into a band level. Bar progress runs from 0 to maxBandLevel -
	 * minBandLevel, so the level is minBandLevel + progress. With a range of -1500..1500
	 * millibels, progress 1500 sets 0. fromUser is not checked, so progress set from code, such as
	 * a loaded preset, is applied the same way as a drag. Any exception from SharedEqualizer.equalizer is swallowed; the
	 * bar still moves but the level stays as it was.
	 */
	public class BandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				// The bar's view id picks the band: bar1 uses bandFrequencies[0], and so on up to
				// bar10 with index 9. Any other id matches no case and changes nothing.
				switch (seekBar.getId()) {
				case R.id.bar1:
					// The bass bar is copied before the equalizer call, so the two bars stay level
					// even when that call throws and the catch skips the rest of the case.
					bassBar1.setProgress(progress);
					// getBand takes a frequency in millihertz and returns the band that contains
					// it, so 31500 picks the band covering 31.5 Hz. With minBandLevel -1200 and
					// progress 1700, the level written is 500 millibels, cast to short.
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[0]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar2:
					bassBar2.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[1]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar3:
					bassBar3.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[2]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar4:
					bassBar4.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[3]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar5:
					bassBar5.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[4]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar6:
					bassBar6.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[5]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar7:
					bassBar7.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[6]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar8:
					bassBar8.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[7]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar9:
					bassBar9.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[8]),
							(short) (minBandLevel + progress));
					break;
				case R.id.bar10:
					bassBar10.setProgress(progress);
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(bandFrequencies[9]),
							(short) (minBandLevel + progress));
					break;
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Read by goToHome; when it is set, goToHome only clears it before the home launch at its end.
	 */
	public boolean exitPending;

	/**
	 * Asks before deleting the saved preset at a list position. position indexes presetIds, which
	 * PresetLoadTask filled in the same row order as presetNameArray, so the tapped row and the
	 * deleted _id match. name only appears in the message.
	 */
	public final void confirmDeletePreset(final int position, String name) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.AppTheme);
		builder.setTitle("Delete");
		builder.setMessage("Do you want to delete '" + name + "'");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				presetDb.open();
				// The selection concatenates the stored Long id, so id 7 gives "_id=7" and deletes
				// at most that row. No selection arguments are passed.
				presetDb.writableDb.delete("presets", "_id=" + presetIds.get(position), null);
				presetDb.connection.close();

				// The old list dialog is discarded, and showPresetListDialog builds a new one that
				// runs PresetLoadTask again. That way the shown list and presetIds drop the
				// deleted row instead of keeping stale positions.
				presetListDialog.dismiss();
				showPresetListDialog();
				presetListDialog.show();

				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog alert = builder.create();
		// The window layout is applied after create so the dialog wraps its content rather than
		// taking the theme's size.
		alert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		alert.show();

	}

	/**
	 * Reads every MediaStore audio row, sorted by title, into the five static parallel lists, then
	 * copies them into musicService as arrays. refreshOnly is true when onStart asked for the
	 * reload, since onStart updates lastSongCount itself. Otherwise the task records the new
	 * count.
	 */
	public class SongLoadTask extends AsyncTask<Object, Object, Object> {

		public ProgressDialog progressDialog;
		public boolean refreshOnly;
		public Cursor cursor;
		public SongLoadTask(boolean refreshOnly) {
			super();
			this.refreshOnly = refreshOnly;
		}

		@Override
		public Object doInBackground(final Object... params) {
			// The lists are cleared and refilled on the background thread, so until the loop ends
			// they may be empty or partly filled.
			songTitles.clear();
			songArtists.clear();
			songIds.clear();
			songAlbumIds.clear();
			songDurations.clear();

			ContentResolver musicResolver = getApplicationContext().getContentResolver();

			Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID };

			// Sorting by title fixes the order, so index i in each list, and later in
			// musicService's arrays, describes the same track.
			Cursor musicCursor = musicResolver.query(musicUri, projection, null, null,
					MediaStore.Audio.Media.TITLE + " ASC");
			this.cursor = musicCursor;
			songCount = musicCursor.getCount();
			if (!refreshOnly)
				lastSongCount = songCount;

			if (musicCursor.moveToFirst()) {
				int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int albumIdColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

				do {
					songTitles.add(musicCursor.getString(titleColumn));
					songIds.add(musicCursor.getLong(idColumn));
					songArtists.add(musicCursor.getString(artistColumn));
					// Duration is stored as minutes:seconds text without zero padding. 245000 ms
					// gives 245000 / 60000 = 4 and 245000 / 1000 % 60 = 5, so "4:5".
					songDurations.add(musicCursor.getLong(durationColumn) / 60000 + ":"
							+ musicCursor.getLong(durationColumn) / 1000 % 60);
					songAlbumIds.add(musicCursor.getLong(albumIdColumn));
				} while (musicCursor.moveToNext());
			}
			musicCursor.close();

			return null;
		}

		@Override
		public void onPostExecute(final Object result) {

			// Runs on the UI thread after doInBackground. All five arrays come from lists filled
			// in one pass, so they share one length, which updateCurrentSong, playNextSong and
			// playPreviousSong rely on when they index by currentIndex.
			super.onPostExecute(result);
			// set the music service to contain all songs
			musicService.titles = songTitles.toArray(new String[songTitles.size()]);
			musicService.songIds = songIds.toArray(new Long[songIds.size()]);
			musicService.artists = songArtists.toArray(new String[songArtists.size()]);
			musicService.durations = songDurations.toArray(new String[songDurations.size()]);
			musicService.albumIds = songAlbumIds.toArray(new Long[songAlbumIds.size()]);

			// songsLoaded opens the gates on the effects and song list buttons in musicbtn. The
			// loading dialog then goes away.
			songsLoaded = true;
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Cleared first, so while loading musicbtn ignores the effects button and shows a wait
			// toast for the song list. The user cannot cancel the progress dialog.
			songsLoaded = false;
			progressDialog = new ProgressDialog(BassFullscreenActivity.this);
			progressDialog.setMessage("\tLoading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Loads the _id and name of every saved preset and binds a PresetListAdapter to
	 * presetListView, which showPresetListDialog assigns just before starting this task.
	 */
	public class PresetLoadTask extends AsyncTask<Object, Object, Object> {

		@Override
		public Object doInBackground(final Object... params) {
			// get the ids and names of the saved presets into array lists
			presetDb.open();

			Cursor presetCursor = presetDb.writableDb.query("presets", new String[] { "_id", "b1", "b2", "b3", "b4",
					"b5", "b6", "b7", "b8", "b9", "b10", "name" }, null, null, null, null, null);
			// Fresh lists rather than cleared ones. The save dialog's duplicate-name check reads
			// presetNames, so it sees the names from the latest run.
			presetNames = new ArrayList<String>();
			presetIds = new ArrayList<Long>();

			if (presetCursor.moveToFirst()) {

				do {
					// Column 11 is name and column 0 is _id, following the projection order above.
					// b1 to b10 are not read here.
					String name = presetCursor.getString(11);
					Long id = presetCursor.getLong(0);

					presetNames.add(name);

					presetIds.add(id);
				} while (presetCursor.moveToNext());

			}
			presetDb.connection.close();
			// songCount also ends up holding the number of preset rows. SongLoadTask and onStart
			// store song counts in the same field, so PresetListAdapter counts presetNameArray.
			songCount = presetCursor.getCount();

			presetCursor.close();

			return null;
		}

		@Override
		public void onPostExecute(final Object result) {

			super.onPostExecute(result);

			// set arrays to null
			presetNameArray = null;

			// The adapter reads this array snapshot for its row count and texts. Setting the
			// adapter here is possible because onPostExecute runs on the UI thread.
			presetNameArray = presetNames.toArray(new String[presetNames.size()]);
			presetListView.setAdapter(new PresetListAdapter());

		}

		@Override
		public void onPreExecute() {

			super.onPreExecute();

		}
	}

	/**
	 * Shared click handler: the layout's buttons route here and are told apart by view id. The
	 * repeat and shuffle images are looked up on every click because each of those two cases
	 * updates both images.
	 */
	@SuppressLint("NewApi")
	public void musicbtn(View view) {
		shuffleButton = (ImageView) findViewById(R.id.suffle);
		repeatButton = (ImageView) findViewById(R.id.repeat);


		switch (view.getId()) {

		case R.id.musicbtn0:
			Intent i = new Intent(this, BassMagicalEffectsActivity.class);

			// Without loaded songs the effects screen stays closed and the click does nothing.
			if (songsLoaded) {
				startActivity(i);
				overridePendingTransition(R.anim.slide, R.anim.slide2);
			}
			break;
		case R.id.musicbtn2:
			Intent newIntent = new Intent(getApplicationContext(), BassPrivacyPolicyActivity.class);
			startActivity(newIntent);


			break;

		case R.id.playpause:
			// Any exception from the playback helpers is swallowed, so a failed press leaves the
			// screen as it was.
			try {
				togglePlayPause();
			} catch (Exception e) {
			}
			break;

		case R.id.next:
			try {
				playNextSong();
			} catch (Exception e) {

			}
			break;
		case R.id.prev:
			try {
				playPreviousSong();
			} catch (Exception e) {

			}
			break;
		case R.id.qboost:

			// Quick boost applies built-in preset 3, sets the music stream to its maximum index
			// and switches the equalizer on. Both dials then show the maximum: a stream with 15
			// steps gives 15 * 10 = 150.
			SharedEqualizer.equalizer.usePreset((short) 3);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			SharedEqualizer.equalizer.setEnabled(true);

			volumeSeekBar.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumeSteps);
			volumeSeekBarSecondary.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumeSteps);
			// 1000 is the top of the 0..1000 strength range that Virtualizer and BassBoost accept.
			// Each effect is changed only when the service has created it.
			short str = 1000;
			if (BassMusicService.virtualizer != null) {
				BassMusicService.virtualizer.setStrength(str);
				// The rounded strength is the value the effect actually applied, which may be
				// coarser than the requested 1000.
				Log.e("", "virtualizer: " + BassMusicService.virtualizer.getRoundedStrength());
				BassMusicService.virtualizer.setEnabled(true);
			}

			if (BassMusicService.bassBoost != null) {
				BassMusicService.bassBoost.setStrength(str);
				Log.e("", "bass : " + BassMusicService.bassBoost.getRoundedStrength());
				BassMusicService.bassBoost.setEnabled(true);
			}

			break;

		case R.id.repeat:
			// Repeat and shuffle exclude each other: pressing repeat switches shuffle off and
			// flips repeatMode between 0 and 1.
			shuffleButton.setImageResource(R.drawable.sufflesel);
			PlayerState.shuffleMode = 0;
			if (PlayerState.repeatMode == 0) {
				PlayerState.repeatMode = 1;

				repeatButton.setImageResource(R.drawable.repeatactivesel);
			} else {
				PlayerState.repeatMode = 0;
				repeatButton.setImageResource(R.drawable.repeatnormalsel);

			}
			break;
		case R.id.suffle:
			// Mirror of the repeat case: pressing shuffle clears repeatMode and flips shuffleMode
			// between 0 and 1.
			repeatButton.setImageResource(R.drawable.repeatnormalsel);

			PlayerState.repeatMode = 0;
			if (PlayerState.shuffleMode == 0) {
				PlayerState.shuffleMode = 1;

				shuffleButton.setImageResource(R.drawable.suffleactivesel);
			} else {
				PlayerState.shuffleMode = 0;
				shuffleButton.setImageResource(R.drawable.sufflesel);

			}
			break;
		case R.id.ticright:
			// Animates the band strip 80 px further right from where it currently is.
			scrollView.smoothScrollTo(scrollView.getScrollX() + 80, 0);

			break;
		case R.id.ticleft:
			scrollView.smoothScrollTo(scrollView.getScrollX() - 80, 0);

			break;

		
		case R.id.powerbtn:
                   // The equalizer's own enabled state decides the toggle. PlayerState.powerOn
                   // records it so onCreate, onResume and onRequestPermissionsResult can restore
                   // the button image.
                   if(SharedEqualizer.equalizer.getEnabled()){
			findViewById(R.id.powerbtn).setBackgroundResource(R.drawable.newttttttoff1);
			PlayerState.powerOn = 0;
			SharedEqualizer.equalizer.setEnabled(false);
                         }else{
		if(!SharedEqualizer.equalizer.getEnabled()){
			findViewById(R.id.powerbtn).setBackgroundResource(R.drawable.newtttttton1);
			SharedEqualizer.equalizer.setEnabled(true);
			PlayerState.powerOn = 1;
                   }}
			
			break;
		
		
		case R.id.imvolume:
			// The song list opens only after SongLoadTask has finished. If BassSongList already
			// has an adapter, it is told the data changed first.
			if (songsLoaded) {
				Intent songsIntent = new Intent(this, BassSongList.class);
				if (BassSongList.songAdapter != null)
					BassSongList.songAdapter.notifyDataSetChanged();
				startActivity(songsIntent);
				overridePendingTransition(R.anim.slide1, R.anim.slide0);

			} else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.wait), Toast.LENGTH_SHORT)
						.show();

			break;
		case R.id.musicbtn1:

			// Build.VERSION.SDK is the API level as a string. Up to API 15 a fixed package's
			// launch intent is used. If that package is missing, the intent is null and the
			// exception from startActivity is swallowed. Later versions ask for any music player
			// through the standard action.
			if (Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				try {
					startActivity(getPackageManager().getLaunchIntentForPackage("com.sec.android.app.music"));

				} catch (Exception e) {

				}
			else
				try {
					startActivity(new Intent(android.provider.MediaStore.INTENT_ACTION_MUSIC_PLAYER));

				} catch (ActivityNotFoundException activityNotFoundException) {

				}
			break;

		}
	}

	/**
	 * Volume keys move both dials by 2 progress units, a fifth of one stream step when volumeSteps
	 * is 10, and return true so the key is consumed. Down is ignored at progress 1 or below, so
	 * progress 3 goes to 1 but 1 stays. Up is ignored only once progress already exceeds the max.
	 * The stream volume is not set here directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int progress = volumeSeekBar.getProgress();
			if (progress - 1 <= 0) {
				return true;
			}
			volumeSeekBar.setProgress(progress - 2);
			volumeSeekBarSecondary.setProgress(progress - 2);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int progress = volumeSeekBar.getProgress();
			if (volumeSeekBar.getMax() < progress)
				return true;

			volumeSeekBar.setProgress(progress + 2);
			volumeSeekBarSecondary.setProgress(progress + 2);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}


	/**
	 * Polls musicService every 100 ms on the UI thread to keep the progress bar and the play/pause
	 * image in step. onCreate, onStart and onRequestPermissionsResult each post one; each run drops
	 * whatever else is pending on the handler, so one loop remains, and onDestroy ends it.
	 */
	public class PlaybackStateUpdater implements Runnable {
		@Override
		public void run() {
			ImageView btnPlayPause = (ImageView) findViewById(R.id.playpause);

			// With a player, the bar's max is the track duration and its progress the current
			// position, both as the service reports them.
			if (musicService.mediaPlayer != null) {
				// we are preparing, stopped, paused or playing
				int pos = musicService.getCurrentPosition();
				progressBar.setMax(musicService.getDuration());
				progressBar.setProgress(pos);

				if (musicService.playPosition == 0)
					musicService.playPosition = 1;

				// Preparing shows the pause image like Playing, so the button already offers pause
				// while a track loads. Stopped and Paused show play.
				switch (musicService.state) {
				case Stopped:
					btnPlayPause.setBackgroundResource(R.drawable.selplay);
					break;
				case Preparing:
					btnPlayPause.setBackgroundResource(R.drawable.selpause);
					break;
				case Paused:
					btnPlayPause.setBackgroundResource(R.drawable.selplay);
					break;
				case Playing:
					btnPlayPause.setBackgroundResource(R.drawable.selpause);
					break;
				}
			} else {
				// With no player, the bar is emptied by setting both max and progress to 0.
				progressBar.setMax(0);
				progressBar.setProgress(0);
			}
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(this, 100);
		}

	}

	/**
	 * Set true early in onCreate below API 23, or when the try block at the end of onCreate or
	 * onRequestPermissionsResult completes. It gates the rebind in onStart and the band setup in
	 * onResume.
	 */
	public boolean serviceBound;

	/**
	 * Runs on every start, including the one right after onCreate. When serviceBound is set, it
	 * binds again and posts the updater. It then compares the MediaStore row count with
	 * lastSongCount. A change means tracks were added or removed since the last load, so the lists
	 * are reloaded.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (serviceBound) {
			bindService(new Intent(this, BassMusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			handler.postDelayed(new PlaybackStateUpdater(), 200);

			// Only the row count is needed, so every column is fetched with no filter. A null
			// cursor leaves songCount at its previous value.
			Cursor cursor = this.getApplicationContext().getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				songCount = cursor.getCount();
				cursor.close();
			}
			Log.e("", "count " + songCount);
			if (lastSongCount != songCount) {
				// lastSongCount is updated here at once rather than by the task, which runs with
				// refreshOnly set and so leaves it alone.
				new SongLoadTask(true).execute();
				lastSongCount = songCount;

			}

		}
	}

	/**
	 * SharedEqualizer.equalizer is released only when serviceBound was set. That happens below API level 23, or after
	 * the try block at the end of onCreate completes. onCreate always binds, so this always unbinds.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling loop is stopped first, so no queued PlaybackStateUpdater runs after the
		// views are gone.
		handler.removeCallbacksAndMessages(null);
		unbindService(serviceConnection);
		if (serviceBound) {
			SharedEqualizer.equalizer.release();
		}
	}

	public boolean songsLoaded;
	public CircularSeekBar volumeSeekBarSecondary;
	public CircularSeekBar volumeSeekBar;
	/**
	 * idleSpinnerPosition, spinnerPosition and presetSpinnerIdle all start at 1. While
	 * spinnerPosition equals them, spinner entries 1 and 2 open their dialogs and are drawn in
	 * plain text rather than italics.
	 */
	public int idleSpinnerPosition = 1;

	public TextView bandLabel1;
	public TextView bandLabel2;
	public TextView bandLabel3;
	public TextView bandLabel4;
	public TextView bandLabel5;
	public TextView bandLabel6;
	public TextView bandLabel7;
	public TextView bandLabel8;
	public TextView bandLabel9;
	public TextView bandLabel10;
	/**
	 * Centre frequencies in millihertz, from 31.5 Hz up to 16 kHz, each about double the one
	 * before. Index i serves bar i + 1 in BandSeekBarListener, applyBandLevels and
	 * setupBandLabels.
	 */
	public int[] bandFrequencies = { 31500, 63000, 125000, 250000, 500000, 1000000, 2000000, 4000000, 8000000,
			16000000 };

	/**
	 * Set by readBandLevelRange. Both stay 0 until it runs, which would give every bar a max of 0
	 * in setupBandLabels.
	 */
	public short minBandLevel;
	public short maxBandLevel;
	/**
	 * Dial units per stream volume step: dial progress = volume * 10 and volume = progress / 10,
	 * so progress 73 sets volume 7.
	 */
	private final int volumeSteps = 10;
	public AudioManager audioManager = null;

	/**
	 * Static so the static playback helpers can reach it. onCreate assigns a newly constructed
	 * BassMusicService, the service connection later replaces it with the bound instance, and a
	 * disconnect sets it to null.
	 */
	public static BassMusicService musicService = null;
	public ServiceConnection serviceConnection = new ServiceConnectionImpl();
	public SeekBar.OnSeekBarChangeListener seekListener = new SongSeekListener();
	public Handler handler = new Handler();
	/**
	 * Spinner entries from R.array.arrPreset, in the order PresetSelectedListener expects.
	 */
	public String presetArray[];
	public int spinnerPosition = idleSpinnerPosition;
	public int presetSpinnerIdle = 1;
	/**
	 * presetNames and presetIds are parallel: index i of each describes the same saved row, as
	 * PresetLoadTask built them.
	 */
	public ArrayList<String> presetNames;
	public String[] presetNameArray;
	public Dialog rateDialog;
	public ListView presetListView;
	public Dialog saveDialog;
	public VerticalSeekBar bandBar1;
	public VerticalSeekBar bandBar2;
	public VerticalSeekBar bandBar3;
	public VerticalSeekBar bandBar4;
	public VerticalSeekBar bandBar5;
	public VerticalSeekBar bandBar6;
	public VerticalSeekBar bandBar7;
	public VerticalSeekBar bandBar8;
	public VerticalSeekBar bandBar9;
	public VerticalSeekBar bandBar10;
	/**
	 * Holds the delete button of the row that PresetListAdapter built most recently.
	 */
	public ImageView deleteButton;
	public Spinner presetSpinner;
	public SeekBar progressBar;
	public Dialog presetListDialog;
	public ArrayList<Long> presetIds;
	public PresetDatabase presetDb;
	public HorizontalScrollView scrollView;
	public VerticalSeekBar bassBar1;
	public VerticalSeekBar bassBar5;
	public VerticalSeekBar bassBar9;
	public VerticalSeekBar bassBar2;
	public VerticalSeekBar bassBar6;
	public VerticalSeekBar bassBar10;
	public VerticalSeekBar bassBar3;
	public VerticalSeekBar bassBar7;
	public VerticalSeekBar bassBar4;
	public VerticalSeekBar bassBar8;
	public RelativeLayout.LayoutParams buttonParams;
	public RelativeLayout.LayoutParams bottomParams;
	public int screenHeight;
	public ImageView repeatButton;
	public ImageView shuffleButton;
	public RelativeLayout.LayoutParams spinnerParams;
	public RelativeLayout.LayoutParams visualizerParams;
	public RelativeLayout outerLayout;
	public RelativeLayout innerLayout;
	public RelativeLayout.LayoutParams quickBoostParams;
	/**
	 * Shared by song and preset counts. onStart and SongLoadTask write the MediaStore row count
	 * here, and PresetLoadTask writes the preset row count.
	 */
	public int songCount;
	public AdManager adHelper;
	/**
	 * Parallel static lists filled by SongLoadTask: index i of each holds the same track's album
	 * id, duration text, media id, artist and title. Being static, they outlive the activity.
	 */
	public static ArrayList<Long> songAlbumIds = new ArrayList<Long>();
	public static ArrayList<String> songDurations = new ArrayList<String>();
	public static ArrayList<Long> songIds = new ArrayList<Long>();
	public static ArrayList<String> songArtists = new ArrayList<String>();
	public static ArrayList<String> songTitles = new ArrayList<String>();


	public Intent homeIntent;

	public enum PlaybackState {
		Stopped, Preparing, Playing, Paused
	}

	/**
	 * Starts playback from index 0, the song the service made current, when no player exists yet,
	 * and otherwise toggles play/pause.
	 * Does nothing when musicService is null.
	 */
	public static void togglePlayPause() {
		// we only care if the music service is not null
		if (musicService != null) {
			if (musicService.mediaPlayer != null) {
				musicService.togglePlayPause();
			} 
			else {
				musicService.currentIndex = 0;
				// updateCurrentSong indexes the song arrays by currentIndex, so it is called only
				// when there is at least one song.
				if (musicService.songIds.length != 0) {
					updateCurrentSong();
				}
				musicService.resumePlayback();
			}
			// Play/pause presses count toward the visualizer rebuild as well as track changes.
			tickCounter++;
			// the visualizer is rebuilt on every tenth track change
			if (tickCounter % 10 == 0) {
				rebindVisualizer();
				visualizer.setEnabled(true);
			}
		}
	}

	/**
	 * Copies the current track's id and title into PlayerState. currentIndex must lie within the song
	 * arrays.
	 */
	public static void updateCurrentSong() {
		PlayerState.currentSongId = musicService.songIds[musicService.currentIndex];
		PlayerState.currentTitle = musicService.titles[musicService.currentIndex];


	}
	/**
	 * Single shared Visualizer. rebindVisualizer and setupVisualizer release it before creating
	 * the next.
	 */
	public static Visualizer visualizer;
	/**
	 * Starts at 9, so the first counted press or track change brings it to 10 and builds the
	 * visualizer at once. After that it rebuilds at 20, 30 and so on.
	 */
	public static int tickCounter = 9;
	public static WaveformView waveformView;
	public static LinearLayout visualContainer;

	/**
	 * MediaStore row count at the last full load or refresh. onStart reloads the songs when the
	 * current count differs.
	 */
	public static int lastSongCount;

	/**
	 * Rebuilds the visualizer on the current player's audio session and reattaches waveformView as
	 * the only child of visualContainer. On API 23 exactly it does nothing. Without a player, or
	 * when the session refuses a Visualizer, it falls back to session 0, the output mix.
	 */
	public static void rebindVisualizer() {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
			visualContainer.removeAllViews();
			visualContainer.addView(waveformView);
			if (visualizer != null)
				visualizer.release();

			MediaPlayer player = musicService.mediaPlayer;
			if (player != null) {
				try {
					visualizer = new Visualizer(player.getAudioSessionId());
				} catch (UnsupportedOperationException e) {
					visualizer = new Visualizer(0);

				}
			} else
				visualizer = new Visualizer(0);

			// A Visualizer must be disabled while its capture size changes, so it is switched off
			// first. The callers enable it afterwards.
			visualizer.setEnabled(false);
			// Pick the largest size supported.
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

			// Captures at half the maximum rate. The two booleans ask for waveform data and no FFT
			// data.
			visualizer.setDataCaptureListener(

			new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
					waveformView.waveform = waveform;
					waveformView.invalidate();

				}

				@Override
				public void onFftDataCapture(Visualizer visualizer1, byte[] fft, int samplingRate) {

				}
			},

			Visualizer.getMaxCaptureRate() / 2, true, false);
		}

	}

	@SuppressLint("NewApi")
	public void playNextSong() {
		// Advances with wrap-around: with 5 songs, index 3 goes to 4 and 4 goes to 0. With no
		// songs the bound is -1, so the index becomes 0 and updateCurrentSong is skipped.
		if (musicService.currentIndex < musicService.songIds.length - 1) {
			musicService.currentIndex++;
			if (musicService.songIds.length != 0) {
				updateCurrentSong();
			}
		} else {
			musicService.currentIndex = 0;
			if (musicService.songIds.length != 0) {
				updateCurrentSong();
			}
		}
		if (musicService != null) {
			musicService.resumePlayback();
			tickCounter++;
			if (tickCounter % 10 == 0) {
				rebindVisualizer();
				visualizer.setEnabled(true);
			}
		}

	}

	public void playPreviousSong() {
		if (musicService.currentIndex > 0) {
			musicService.currentIndex--;
			if (musicService.songIds.length != 0) {
				updateCurrentSong();
			}
		} else {
			// Going back from index 0 wraps to the last title; with 5 titles that is 4. With none,
			// the index becomes -1 and updateCurrentSong is skipped.
			musicService.currentIndex = musicService.titles.length - 1;
			if (musicService.songIds.length != 0) {
				updateCurrentSong();
			}
		}
		if (musicService != null) {
			musicService.resumePlayback();
			tickCounter++;
			if (tickCounter % 10 == 0) {
				rebindVisualizer();
				visualizer.setEnabled(true);
			}
		}

	}

	/**
	 * Replaces the static musicService with the instance the bound service returns through its
	 * LocalBinder. After that, this field no longer refers to the object onCreate constructed.
	 */
	public class ServiceConnectionImpl implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			musicService = ((BassMusicService.LocalBinder) service).getService();
		
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			musicService = null;
		}

	}

	/**
	 * Seeks only on user drags. The polling updater sets progress from code, which reports
	 * fromUser false and returns early, so its updates never cause a seek.
	 */
	public class SongSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			if (!fromUser)
				return;

			if (musicService != null)
				musicService.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Builds the closed spinner view and each drop-down row through getCustomView, inflating a new
	 * row every time instead of reusing convertView.
	 */
	public class PresetSpinnerAdapter extends ArrayAdapter<String> {
		public PresetSpinnerAdapter(final Context context, final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(final int position, final View cnvtView, final ViewGroup prnt) {
			return getCustomView(position, prnt);
		}

		@Override
		public View getView(final int pos, final View cnvtView, final ViewGroup prnt) {
			return getCustomView(pos, prnt);
		}

		public View getCustomView(final int position, final ViewGroup parent) {
			final LayoutInflater inflater = getLayoutInflater();
			final View rowView = inflater.inflate(R.layout.spinner_layout, parent, false);
			final TextView text = (TextView) rowView.findViewById(R.id.txt);
			text.setTextColor(getResources().getColor(R.color.neon));
			CharSequence presetName = null;
			// Entries 1 and 2 go through Html.fromHtml and are wrapped in <i> when spinnerPosition
			// differs from idleSpinnerPosition. Other entries are shown as plain text.
			switch (position) {
			case 1:
			case 2:
				presetName = (spinnerPosition == idleSpinnerPosition) ? Html.fromHtml("" + presetArray[position])
						: Html.fromHtml("<i>" + presetArray[position] + "</i>");
				break;
			default:
				presetName = presetArray[position];
				break;
			}

			text.setText(presetName);

			return rowView;
		}

	}

	/**
	 * List rows for the saved presets, counted from presetNameArray. Item and item id are both the
	 * row position, which confirmDeletePreset and the item click map to presetIds.
	 */
	public class PresetListAdapter extends BaseAdapter {

		PresetListAdapter() {
			super();

		}

		@Override
		public int getCount() {
			return presetNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View rowView = getLayoutInflater().inflate(R.layout.basspresetrow, null);

			TextView nameView = (TextView) rowView.findViewById(R.id.presetname);

			nameView.setText("No Saved Preset Availbale");

			deleteButton = (ImageView) rowView.findViewById(R.id.delbtn);

			nameView.setText(presetNameArray[position]);
			// The delete click captures this row's final position, so it deletes the matching
			// presetIds entry rather than whichever row was built last.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDeletePreset(position, presetNameArray[position]);

				}

			});
			// Even positions 0, 2, 4 get the black background, striping the list.
			if (position % 2 == 0) {
				rowView.setBackgroundResource(R.drawable.black);
			}

			return rowView;
		}
	}

	/**
	 * Shows the left and right scroll arrows as the band strip scrolls. When scrolled past 0, both
	 * are set visible up to the max scroll amount plus 100 px, and beyond that only the right one
	 * is set. At 0 only the left one is set.
	 */
	public class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

		@Override
		public void onScrollChanged() {
			int scrollX = scrollView.getScrollX();
			if (scrollX > 0) {
				if (scrollX > scrollView.getMaxScrollAmount() + 100) {

					findViewById(R.id.ticright).setVisibility(View.VISIBLE);
				} else if (scrollX <= scrollView.getMaxScrollAmount() + 100) {

					findViewById(R.id.ticright).setVisibility(View.VISIBLE);

					findViewById(R.id.ticleft).setVisibility(View.VISIBLE);
				}
			} else {

				findViewById(R.id.ticleft).setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Touching the scroll view lets the band bars' parents intercept touches again, undoing what a
	 * band bar's own touch listener requested. Returning false leaves the scroll view's normal
	 * handling in place.
	 */
	public class TouchDisallowListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			bandBar1.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar2.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar4.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar5.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar6.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar7.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar8.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar9.getParent().requestDisallowInterceptTouchEvent(false);
			bandBar10.getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}
	}

	/**
	 * Attached to volumeSeekBar: copies its progress to the secondary dial, whose own listener is
	 * the one that sets the stream volume.
	 */
	public class SecondDialListener implements CircularSeekBar.CircularSeekBarListener {

		@Override
		public void onStopTrackingTouch(CircularSeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(CircularSeekBar circularSeekBar, final int progress, boolean fromUser) {

			volumeSeekBarSecondary.setProgress(progress);

		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar seekBar) {

		}

	}

	/**
	 * Attached to volumeSeekBarSecondary: copies progress back to volumeSeekBar and sets the music
	 * stream to progress / volumeSteps. So 150 gives 15 and 9 gives 0. Flag 0 shows no system
	 * volume UI.
	 */
	public class VolumeDialListener implements CircularSeekBar.CircularSeekBarListener {

		@Override
		public void onProgressChanged(CircularSeekBar circularSeekBar, final int progress, boolean fromUser) {

			volumeSeekBar.setProgress(progress);

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / volumeSteps, 0);

		}

		@Override
		public void onStopTrackingTouch(CircularSeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar seekBar) {

		}

	}

	/**
	 * Spinner positions: 0 selects nothing, 1 opens the saved preset list, 2 opens the save
	 * dialog, and 3 and up pick built-in preset pos - 3 on SharedEqualizer.equalizer. R.array.arrPreset must follow this
	 * order, with the built-in presets from index 3 in the order SharedEqualizer.equalizer numbers them. Entries 1 and 2
	 * act only while spinnerPosition equals presetSpinnerIdle.
	 */
	public class PresetSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {

			if (pos != 0) {

				switch (pos) {
				case 1:

					if (spinnerPosition != presetSpinnerIdle)
						break;
					showPresetListDialog();
					presetListDialog.show();
					// Dismissing the list resets the spinner to entry 0, which selects nothing, so
					// the same entry can be chosen again.
					presetListDialog.setOnDismissListener(new PresetListDismissListener());
					break;
				case 2:
					if (spinnerPosition != presetSpinnerIdle)
						break;
					// showPresetListDialog runs first even though its dialog isn't shown: its
					// PresetLoadTask refills presetNames, which the save button's duplicate-name
					// check reads.
					showPresetListDialog();
					showSavePresetDialog();
					saveDialog.show();
					saveDialog.setOnDismissListener(new SaveDialogDismissListener());
					break;

				default:
					// Position 3 selects preset 0, position 4 selects preset 1, and so on. Only
					// the equalizer changes here; the bars are not moved.
					SharedEqualizer.equalizer.usePreset((short) (pos - 3));
					break;
				}

			}
		}

		public class PresetListDismissListener implements DialogInterface.OnDismissListener {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				presetSpinner.setSelection(0);
			}
		}

		public class SaveDialogDismissListener implements DialogInterface.OnDismissListener {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				presetSpinner.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(final AdapterView<?> parent) {
		}
	}

	/**
	 * Sets the ten band bars to stored progress values. These are the same raw values the save
	 * dialog reads with getProgress, not millibels. BandSeekBarListener carries each change on to
	 * the bass bars and the equalizer.
	 */
	public void setBandProgresses(int band1, int band2, int band3, int band4, int band5, int band6, int band7,
			int band8, int band9, int band10) {
		bandBar1.setProgress(band1);
		bandBar2.setProgress(band2);
		bandBar3.setProgress(band3);
		bandBar4.setProgress(band4);
		bandBar5.setProgress(band5);
		bandBar6.setProgress(band6);
		bandBar7.setProgress(band7);
		bandBar8.setProgress(band8);
		bandBar9.setProgress(band9);
		bandBar10.setProgress(band10);
		bandBar1.refresh();
		bandBar2.refresh();
		bandBar3.refresh();
		bandBar4.refresh();
		bandBar5.refresh();
		bandBar6.refresh();
		bandBar7.refresh();
		bandBar8.refresh();
		bandBar9.refresh();
		bandBar10.refresh();
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bassactivity_fullscreen);

		adHelper = new AdManager();
		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		adHelper.loadBanner(getApplicationContext(), adContainer, false, c.d.b.a.a.e.g);

		DisplayMetrics screenMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		// Full display height in pixels. Only the middle density branch uses it, for the quick
		// boost button height.
		screenHeight = screenMetrics.heightPixels;
		
		// An Equalizer on session 0 attaches to the output mix. Each replaced one is released first.
		if (SharedEqualizer.equalizer != null)
			SharedEqualizer.equalizer.release();
		SharedEqualizer.equalizer = new Equalizer(0, 0);
		// Binds the bar and dial fields. setBandTouchListeners, the setMax calls and every
		// listener below depend on them, so this must run first.
		findBandViews();
		setBandTouchListeners();
		this.findViewById(R.id.ticleft).setVisibility(View.VISIBLE);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		presetDb  =  new PresetDatabase(this);

		// Below API 23 the service counts as bound at once, so onStart's rebind runs even if the
		// try block at the end fails. The equalizer and waveform view built here are replaced
		// again further down.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			serviceBound = true;

			musicService = new BassMusicService();



			SharedEqualizer.equalizer.release();
			// The freshly constructed service is used only to pick the audio session: its player's
			// session if it has one, else session 0. Priority 0 is passed in both cases.
			if (musicService.mediaPlayer != null)
				SharedEqualizer.equalizer = new Equalizer(0, musicService.mediaPlayer.getAudioSessionId());
			else
				SharedEqualizer.equalizer = new Equalizer(0, 0);

			waveformView = new WaveformView(this);
			waveformView.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 50)));

		}

		visualContainer = (LinearLayout) findViewById(R.id.visual);
		visualContainer.setVisibility(View.VISIBLE);


		progressBar = (SeekBar) findViewById(R.id.seekbarProgess);
		progressBar.setOnSeekBarChangeListener(seekListener);

		presetSpinner = (Spinner) findViewById(R.id.spinner1);

		// Dials have volumeSteps units per stream step. A 15-step stream gives max 150, and a
		// current volume of 6 starts both dials at 60.
		volumeSeekBar.setMax(volumeSteps * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

		volumeSeekBarSecondary.setMax(volumeSteps * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * volumeSteps);
		volumeSeekBarSecondary.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * volumeSteps);

		presetArray = getResources().getStringArray(R.array.arrPreset);

		presetSpinner.setAdapter(new PresetSpinnerAdapter(this, R.layout.spinner_layout, presetArray));

		// Entry 0 is set before the listener is attached. Position 0 is a no-op in
		// PresetSelectedListener, so the initial selection opens no dialog.
		presetSpinner.setSelection(0, false);

		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		presetSpinner.setOnItemSelectedListener(new PresetSelectedListener());

		float density = metrics.density;

		FrameLayout fl1 = (FrameLayout) findViewById(R.id.fl1);
		FrameLayout fl0 = (FrameLayout) findViewById(R.id.fl0);
		FrameLayout powerLayout = (FrameLayout) findViewById(R.id.onofflay);
		LinearLayout spinnerLayout = (LinearLayout) findViewById(R.id.llspnr);
		ImageView quickBoostButton = (ImageView) findViewById(R.id.qboost);
		outerLayout = (RelativeLayout) findViewById(R.id.rlout);
		innerLayout = (RelativeLayout) findViewById(R.id.rlmain1);

		// alignment of the quick boost button, only the low density layout aligns it to the right
		int quickBoostAlignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;

		// Picks the layout by density: 3.0 and up uses the largest pixel sizes, below 2.0 the
		// smallest, and 2.0 up to 3.0 the middle set. A density of 2.625 lands in the middle
		// branch.
		if (density >= 3.0) {
			// XXHDPI
			visualizerSize = 560;

			buttonParams = new RelativeLayout.LayoutParams(280, 140);
			buttonParams.setMargins(0, 0, 25, 0);
			buttonParams.addRule(RelativeLayout.BELOW, R.id.imvolume);
			buttonParams.addRule(RelativeLayout.LEFT_OF, R.id.imvolume);

			visualizerParams = new RelativeLayout.LayoutParams(visualizerSize, visualizerSize);
			visualizerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			visualizerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			visualizerParams.setMargins(0, 0, 0, 120);

			bottomParams = new RelativeLayout.LayoutParams(175, 175);

			bottomParams.setMargins(0, 0, 30, 130);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			spinnerParams = new RelativeLayout.LayoutParams(311, 101);
			spinnerParams.setMargins(0, 0, 40, 0);
			spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			quickBoostParams = new RelativeLayout.LayoutParams(280, 330);
			quickBoostParams.setMargins(15, 0, 0, 0);

		} else if (!(density >= 2.0)) {
			// lower densities
			visualizerSize = 240;

			buttonParams = new RelativeLayout.LayoutParams(120, 60);
			buttonParams.setMargins(0, 0, 10, 0);
			buttonParams.addRule(RelativeLayout.BELOW, R.id.imvolume);
			buttonParams.addRule(RelativeLayout.LEFT_OF, R.id.imvolume);

			visualizerParams = new RelativeLayout.LayoutParams(visualizerSize, visualizerSize);
			visualizerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			visualizerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			visualizerParams.setMargins(0, 0, 0, 55);

			bottomParams = new RelativeLayout.LayoutParams(80, 80);

			bottomParams.setMargins(0, 0, 15, 18);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			spinnerParams = new RelativeLayout.LayoutParams(200, 48);
			spinnerParams.setMargins(0, 0, 22, 0);
			spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			quickBoostAlignRule = RelativeLayout.ALIGN_PARENT_RIGHT;
			spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			quickBoostParams = new RelativeLayout.LayoutParams(140, 170);
			quickBoostParams.setMargins(0, 0, 22, 8);

		} else {
			// XHDPI
			visualizerSize = 360;

			buttonParams = new RelativeLayout.LayoutParams(180, 90);
			buttonParams.setMargins(0, 0, 20, 0);
			buttonParams.addRule(RelativeLayout.BELOW, R.id.imvolume);
			buttonParams.addRule(RelativeLayout.LEFT_OF, R.id.imvolume);
			// The second setMargins replaces the first, leaving a right margin of 10 px.
			buttonParams.setMargins(0, 0, 10, 0);

			visualizerParams = new RelativeLayout.LayoutParams(visualizerSize, visualizerSize);
			visualizerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			visualizerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			visualizerParams.setMargins(0, 0, 0, 80);

			bottomParams = new RelativeLayout.LayoutParams(105, 105);

			bottomParams.setMargins(0, 0, 20, 85);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			spinnerParams = new RelativeLayout.LayoutParams(200, 65);
			spinnerParams.setMargins(0, 0, 30, 0);
			spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// Quick boost height scales with screen height, 220 px per 1280: a 1920 px screen gives 330.
			quickBoostParams = new RelativeLayout.LayoutParams(180, (screenHeight * 220) / 1280);
			quickBoostParams.setMargins(15, 0, 0, 0);
		}

		// The branch-chosen rule, together with ABOVE llspnr, places the quick boost button over
		// the spinner row.
		quickBoostParams.addRule(quickBoostAlignRule);
		quickBoostParams.addRule(RelativeLayout.ABOVE, R.id.llspnr);

		// fl0 and fl1 share one params object, so both visualizer frames get the same size and
		// position and overlap.
		fl1.setLayoutParams(visualizerParams);
		fl0.setLayoutParams(visualizerParams);
		powerLayout.setLayoutParams(bottomParams);
		spinnerLayout.setLayoutParams(spinnerParams);
		quickBoostButton.setLayoutParams(quickBoostParams);

		// Removing and re-adding puts each view last in its parent, so it draws above its
		// siblings. fl1 is added after fl0 and so draws on top of it.
		outerLayout.removeAllViews();
		outerLayout.addView(fl0);
		outerLayout.addView(fl1);
		innerLayout.removeView(powerLayout);
		innerLayout.addView(powerLayout);
		innerLayout.removeView(spinnerLayout);
		innerLayout.addView(spinnerLayout);
		innerLayout.removeView(quickBoostButton);
		innerLayout.addView(quickBoostButton);


		// Each dial's listener copies its progress to the other dial. Only the secondary dial's
		// listener sets the stream volume.
		volumeSeekBarSecondary.setOnSeekBarChangeListener(new VolumeDialListener());
		volumeSeekBar.setOnSeekBarChangeListener(new SecondDialListener());

		scrollView = (HorizontalScrollView) findViewById(R.id.hr);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener());
		scrollView.setOnTouchListener(new TouchDisallowListener());

		// One BandSeekBarListener instance serves all ten band bars. It is attached before
		// applyBandLevels below, so later bar changes reach the equalizer.
		setBandChangeListeners(new BandSeekBarListener());


		// On every API level the service object and the equalizer are built again here, replacing
		// any made in the block above. The previous equalizer is released first so that only one
		// stays alive.
		musicService = new BassMusicService();


		SharedEqualizer.equalizer.release();
		if (musicService.mediaPlayer != null) {
			SharedEqualizer.equalizer = new Equalizer(0, musicService.mediaPlayer.getAudioSessionId());
		} else{
			SharedEqualizer.equalizer = new Equalizer(0, 0);

		}

		waveformView = new WaveformView(this);
		waveformView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 50)));


		// Binding creates the service if needed. The bound instance arrives later in
		// ServiceConnectionImpl, and the first poll runs 200 ms after this.
		bindService(new Intent(this, BassMusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		handler.postDelayed(new PlaybackStateUpdater(), 200);

		// Band range, labels and levels are set up only when the constructed service has no
		// player. readBandLevelRange must come before setupBandLabels, which uses the range as the
		// bar max.
		if (musicService.mediaPlayer == null) {
			readBandLevelRange();
			setupBandLabels();
			applyBandLevels();
		}

		if (PlayerState.powerOn == 1) {
			((ImageView) findViewById(R.id.powerbtn)).setBackgroundResource(R.drawable.newtttttton1);
			// The new equalizer follows the power that the screens remember.
			SharedEqualizer.equalizer.setEnabled(true);
		}

		// Any exception here, such as one from setupVisualizer, skips setting serviceBound. On API
		// 23 and up, onStart then skips its rebind and onDestroy skips releasing the equalizer.
		try {
			new SongLoadTask(false).execute();
			setupVisualizer();
			visualizer.setEnabled(true);

			serviceBound = true;
		} catch (Exception e) {

		}

	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An interrupted request delivers no results and is neither a grant nor a denial.
		if (requestCode != 123 || grantResults.length == 0) {
			return;
		}
		// On a grant, the setup from onCreate is repeated. Here the power state restores only the
		// button image, not the equalizer's enabled flag.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			musicService = new BassMusicService();

			SharedEqualizer.equalizer.release();
			if (musicService.mediaPlayer != null) {
				SharedEqualizer.equalizer = new Equalizer(0, musicService.mediaPlayer.getAudioSessionId());
			} else {
				SharedEqualizer.equalizer = new Equalizer(0, 0);
			}

			waveformView = new WaveformView(this);
			waveformView.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 50)));

			bindService(new Intent(this, BassMusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			handler.postDelayed(new PlaybackStateUpdater(), 200);

			if (musicService.mediaPlayer == null) {
				readBandLevelRange();
				setupBandLabels();
				applyBandLevels();
			}

			if (PlayerState.powerOn == 1)
				((ImageView) findViewById(R.id.powerbtn)).setBackgroundResource(R.drawable.newtttttton1);

			try {
				new SongLoadTask(false).execute();
				setupVisualizer();
				visualizer.setEnabled(true);

				serviceBound = true;
			} catch (Exception e) {

			}
			return;
		}
		((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
		finish();
	}

	/**
	 * Each band bar stops its parent from intercepting touches, so the horizontal scroll view
	 * doesn't take over vertical drags. It also swaps the thumb image and resets the spinner to
	 * entry 0 once a bar is moved by hand. Returning false lets the bar process the touch itself.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void setBandTouchListeners() {
		bandBar1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(bandBar1, event);

				presetSpinner.setSelection(0);
				return false;
			}
		});
		bandBar2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar2, event);

				return false;
			}
		});
		bandBar3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar3, event);

				return false;
			}
		});
		bandBar4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar4, event);

				return false;
			}
		});
		bandBar5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar5, event);

				return false;
			}
		});
		bandBar6.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar6, event);

				return false;
			}
		});
		bandBar7.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar7, event);

				return false;
			}
		});
		bandBar8.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar8, event);

				return false;
			}
		});
		bandBar9.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar9, event);

				return false;
			}
		});
		bandBar10.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				presetSpinner.setSelection(0);
				updateThumb(bandBar10, event);

				return false;
			}
		});
	}

	/**
	 * Shows the touch thumb while the bar is pressed and the off thumb once it
	 * is released.
	 *
	 * @param bar
	 */
	public void updateThumb(SeekBar bar, MotionEvent event) {


		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bar.setThumb(getResources().getDrawable(R.drawable.thumb));

		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			bar.setThumb(getResources().getDrawable(R.drawable.off));

		}
		// The offset is set on every event, move events included, after any thumb swap.
		bar.setThumbOffset(15);

	}

	/**
	 * Builds a new save dialog each time. Save stores the ten band bars' raw progress under the
	 * typed name; with a range of -1200..1200, a flat band is stored as 1200. A name that exactly
	 * matches one in presetNames shows a toast and keeps the dialog open.
	 */
	public void showSavePresetDialog() {

		saveDialog = new Dialog(BassFullscreenActivity.this);
		saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		saveDialog.setContentView(R.layout.dialog);

		ImageView saveBtn = (ImageView) saveDialog.findViewById(R.id.save);

		final EditText editText = (EditText) saveDialog.findViewById(R.id.editText1);

		ImageView cancelBtn = (ImageView) saveDialog.findViewById(R.id.can);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDialog.dismiss();
			}

		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean already = false;
				// An empty presetNames leaves nothing to compare against, so the preset is saved
				// without the duplicate check.
				if (presetNames.size() == 0) {

					presetDb.open();

					presetDb.savePreset(editText.getText().toString(), bandBar1.getProgress(), bandBar2.getProgress(), bandBar3.getProgress(),
							bandBar4.getProgress(), bandBar5.getProgress(), bandBar6.getProgress(), bandBar7.getProgress(), bandBar8.getProgress(),
							bandBar9.getProgress(), bandBar10.getProgress());
					presetDb.connection.close();
					Toast.makeText(getApplicationContext(), "'" + editText.getText().toString() + "'" + getString(R.string.save__my_presets),
							Toast.LENGTH_LONG).show();
					saveDialog.dismiss();
				} else {
					for (int i = 0; i < presetNames.size(); i++) {
						if (already)
							break;
						// equals makes the check exact and case-sensitive: "Rock" and "rock" count
						// as different names.
						if (presetNames.get(i).equals(editText.getText().toString())) {
							Toast.makeText(getApplicationContext(),
									"'" + editText.getText().toString() + "'" + getString(R.string.already_exist), Toast.LENGTH_LONG).show();
							already = true;
						}
					}
					if (!already) {
						presetDb.open();

						presetDb.savePreset(editText.getText().toString(), bandBar1.getProgress(), bandBar2.getProgress(),
								bandBar3.getProgress(), bandBar4.getProgress(), bandBar5.getProgress(), bandBar6.getProgress(),
								bandBar7.getProgress(), bandBar8.getProgress(), bandBar9.getProgress(), bandBar10.getProgress());
						presetDb.connection.close();
						Toast.makeText(getApplicationContext(), "'" + editText.getText().toString() + "'" + getString(R.string.save__my_presets),
								Toast.LENGTH_LONG).show();
						saveDialog.dismiss();
					}

				}
			}

		});

	}

	/**
	 * Builds and wires the rating dialog without showing it. The rate and upgrade buttons both
	 * open this package's store page; cancelling and the dislike button just dismiss it.
	 */
	public void showRateDialog() {
		rateDialog = new Dialog(BassFullscreenActivity.this);
		rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		rateDialog.setContentView(R.layout.bassdialog_activity);

		TextView rateBtn = (TextView) rateDialog.findViewById(R.id.ratedial);
		TextView dislikeBtn = (TextView) rateDialog.findViewById(R.id.hatedial);

		TextView upgradeBtn = (TextView) rateDialog.findViewById(R.id.adfree);

		rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				rateDialog.dismiss();
			}
		});
		rateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				rateDialog.dismiss();
			}

		});
		dislikeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.your_feedback, Toast.LENGTH_LONG).show();

			}
		});

		upgradeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

			}
		});

	}

	/**
	 * Creates a new list dialog and starts PresetLoadTask, which sets the adapter when it
	 * finishes. Callers decide whether to show the dialog.
	 */
	public void showPresetListDialog() {

		presetListDialog = new Dialog(BassFullscreenActivity.this);

		presetListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		presetListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		presetListDialog.setContentView(R.layout.dialoglist);

		presetListView = (ListView) presetListDialog.findViewById(R.id.listView1);
		new PresetLoadTask().execute();

		presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// load the selected preset into the band bars
				Cursor cursor = null;
				presetDb.open();

				// Fetches the row whose _id matches the tapped position's entry in presetIds.
				// Columns 1 to 10 are b1 to b10.
				cursor = presetDb.writableDb.query(true, "presets", new String[] {
						"_id", "b1", "b2", "b3", "b4", "b5", 
						"b6", "b7", "b8", "b9", "b10", "name"},

						"_id" + " = " + presetIds.get(position), null, null, null, null, null);

				if (cursor != null)
					cursor.moveToFirst();

				// Stored values are bar progresses and go straight back onto the band bars.
				setBandProgresses(cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9),
						cursor.getInt(10));
				cursor.close();
				presetDb.connection.close();
			}
		});

	}

	/**
	 * The band level limits come from the equalizer in millibels, and the bars' max is their
	 * difference, so -1200..1200 gives 2400.
	 */
	public void readBandLevelRange() {
		SharedEqualizer.equalizer.getNumberOfBands();
		minBandLevel = SharedEqualizer.equalizer.getBandLevelRange()[0];
		maxBandLevel = SharedEqualizer.equalizer.getBandLevelRange()[1];
	}

	@Override
	public void onResume() {
		super.onResume();

		// When bound with no player, the band range, labels and levels are rebuilt, and
		// setupBandLabels resets the equalizer to preset 0 on each such resume. The power image
		// follows PlayerState.powerOn.
		if (serviceBound && musicService.mediaPlayer == null) {
			readBandLevelRange();
			setupBandLabels();
			applyBandLevels();
		}

		if (PlayerState.powerOn == 1)
			((ImageView) findViewById(R.id.powerbtn)).setBackgroundResource(R.drawable.newtttttton1);


	}

	@Override
	public void onPause() {
		super.onPause();


	}

	/**
	 * Finds the twenty bars and the two dials, then builds the rating dialog. Every method that
	 * touches these fields needs this call first.
	 */
	public void findBandViews() {
		bandBar1 = (VerticalSeekBar) findViewById(R.id.bar1);
		bassBar1 = (VerticalSeekBar) findViewById(R.id.basebar1);

		bandBar2 = (VerticalSeekBar) findViewById(R.id.bar2);
		bassBar2 = (VerticalSeekBar) findViewById(R.id.basebar2);
		bandBar3 = (VerticalSeekBar) findViewById(R.id.bar3);
		bassBar3 = (VerticalSeekBar) findViewById(R.id.basebar3);
		bandBar4 = (VerticalSeekBar) findViewById(R.id.bar4);
		bassBar4 = (VerticalSeekBar) findViewById(R.id.basebar4);
		bandBar5 = (VerticalSeekBar) findViewById(R.id.bar5);
		bassBar5 = (VerticalSeekBar) findViewById(R.id.basebar5);
		bandBar6 = (VerticalSeekBar) findViewById(R.id.bar6);
		bassBar6 = (VerticalSeekBar) findViewById(R.id.basebar6);
		bandBar7 = (VerticalSeekBar) findViewById(R.id.bar7);
		bassBar7 = (VerticalSeekBar) findViewById(R.id.basebar7);
		bandBar8 = (VerticalSeekBar) findViewById(R.id.bar8);
		bassBar8 = (VerticalSeekBar) findViewById(R.id.basebar8);
		bandBar9 = (VerticalSeekBar) findViewById(R.id.bar9);
		bassBar9 = (VerticalSeekBar) findViewById(R.id.basebar9);
		bandBar10 = (VerticalSeekBar) findViewById(R.id.bar10);
		bassBar10 = (VerticalSeekBar) findViewById(R.id.basebar10);
		volumeSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar0);
		volumeSeekBarSecondary = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
		showRateDialog();
	}

	/**
	 * Pushes the levels from SharedEqualizer.equalizer onto both bar sets. The bars need their max set first by
	 * setupBandLabels, since a SeekBar clamps progress to its max.
	 */
	public void applyBandLevels() {

		if (SharedEqualizer.equalizer != null) {
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[0], 1500, bandBar1);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[1], 1500, bandBar2);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[2], 1500, bandBar3);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[3], 1500, bandBar4);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[4], 1500, bandBar5);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[5], 1500, bandBar6);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[6], 1500, bandBar7);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[7], 1500, bandBar8);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[8], 1500, bandBar9);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[9], 1500, bandBar10);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[0], 1500, bassBar1);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[1], 1500, bassBar2);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[2], 1500, bassBar3);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[3], 1500, bassBar4);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[4], 1500, bassBar5);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[5], 1500, bassBar6);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[6], 1500, bassBar7);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[7], 1500, bassBar8);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[8], 1500, bassBar9);
			EqualizerBars.applyBand(SharedEqualizer.equalizer, bandFrequencies[9], 1500, bassBar10);
			bandBar1.refresh();
			bandBar2.refresh();
			bandBar3.refresh();
			bandBar4.refresh();
			bandBar5.refresh();
			bandBar6.refresh();
			bandBar7.refresh();
			bandBar8.refresh();
			bandBar9.refresh();
			bandBar10.refresh();
			bassBar1.refresh();
			bassBar2.refresh();
			bassBar3.refresh();
			bassBar4.refresh();
			bassBar5.refresh();
			bassBar6.refresh();
			bassBar7.refresh();
			bassBar8.refresh();
			bassBar9.refresh();
			bassBar10.refresh();
		}
	}

	/**
	 * Bass bars get no listener; they only mirror what BandSeekBarListener copies to them.
	 */
	public void setBandChangeListeners(SeekBar.OnSeekBarChangeListener listener) {
		bandBar1.setOnSeekBarChangeListener(listener);
		bandBar2.setOnSeekBarChangeListener(listener);
		bandBar3.setOnSeekBarChangeListener(listener);
		bandBar4.setOnSeekBarChangeListener(listener);
		bandBar5.setOnSeekBarChangeListener(listener);
		bandBar6.setOnSeekBarChangeListener(listener);
		bandBar7.setOnSeekBarChangeListener(listener);
		bandBar8.setOnSeekBarChangeListener(listener);
		bandBar9.setOnSeekBarChangeListener(listener);
		bandBar10.setOnSeekBarChangeListener(listener);
	}

	/**
	 * Does the same as rebindVisualizer but has neither the API 23 check nor the
	 * UnsupportedOperationException fallback, so an exception here reaches the caller's try block.
	 */
	public void setupVisualizer() {

		visualContainer.removeAllViews();
		visualContainer.addView(waveformView);

		if (visualizer != null)
			visualizer.release();

		MediaPlayer player = musicService.mediaPlayer;
		if (player != null)
			visualizer = new Visualizer(player.getAudioSessionId());
		else
			visualizer = new Visualizer(0);

		visualizer.setEnabled(false);
		// Pick the largest size supported.
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

		visualizer.setDataCaptureListener(

		new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
				waveformView.waveform = waveform;

				waveformView.invalidate();

			}

			@Override
			public void onFftDataCapture(Visualizer visualizer1, byte[] fft, int samplingRate) {

			}
		},

		Visualizer.getMaxCaptureRate() / 2, true, false);
	}

	/**
	 * Draws the latest waveform capture as a line across the view. The capture callback sets
	 * waveform and then invalidates the view.
	 */
	public class WaveformView extends View {
		public Paint paint = new Paint();
		public Rect bounds = new Rect();
		public byte[] waveform = null;

		public float[] points;



		public WaveformView(Context context) {
			super(context);
			paint.setStrokeWidth(1f);
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#ffd55e"));
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (waveform == null) {
				return;
			}

			// Uses four floats per segment. The buffer is reused unless a longer capture arrives.
			if (points == null || points.length < waveform.length * 4) {
				points = new float[waveform.length * 4];
			}

			bounds.set(0, 0, getWidth(), getHeight());

			// n samples give n - 1 segments, from point i to point i + 1, spread evenly over the
			// width. With width 1000 and 1024 samples, i = 512 gives x = 512000 / 1023 = 500 in
			// integer math.
			for (int i = 0; i < waveform.length - 1; i++) {
				points[i * 4] = bounds.width() * i / (waveform.length - 1);
				// Visualizer waveform bytes are unsigned 8-bit with 128 as silence. Adding 128 and
				// casting back to byte centres them on 0, then the result is scaled by half the
				// height. A raw 200 reads as -56 and becomes 72; with height 100 it lands at 50 +
				// 72 * 50 / 128 = 78.
				points[i * 4 + 1] = bounds.height() / 2 + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
				points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
				points[i * 4 + 3] = bounds.height() / 2 + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
			}


			canvas.drawLines(points, paint);
		}
	}

	/**
	 * Clears exitPending if it is set. Otherwise, with a player that is playing, the activity
	 * stays alive behind the home screen. With a player that isn't playing, or with no player,
	 * super.onBackPressed also finishes it, bypassing the exit dialog of this class's
	 * onBackPressed. After the branch, home is launched once more at the end.
	 */
	public void goToHome() {
		if (exitPending) {
			exitPending = false;
		} else if (musicService != null && musicService.mediaPlayer != null) {
			if (musicService.mediaPlayer.isPlaying()) {
				homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
			} else {

				homeIntent = new Intent(Intent.ACTION_MAIN);

				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				super.onBackPressed();

			}
		} else if (!exitPending && musicService.mediaPlayer == null) {
			homeIntent = new Intent(Intent.ACTION_MAIN);

			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
			super.onBackPressed();
		}

		homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeIntent);
	}


	/**
	 * Replaces the default back behaviour with an exit dialog. It shows a native ad when
	 * NetworkUtils reports a connection and otherwise hides the ad container. The no and yes
	 * buttons get listeners holding this activity and the dialog.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(BassFullscreenActivity.this, R.style.Theme_AppCompat_Dialog_Alert);
		dialog.setContentView(R.layout.exit_dialog);

		ImageView noButton = (ImageView) dialog.findViewById(R.id.n11);


		ImageView yes = (ImageView) dialog.findViewById(R.id.yess);

		RelativeLayout nativeLayout = (RelativeLayout) dialog.findViewById(R.id.native_container);

		if(NetworkUtils.instance.isConnected(getApplicationContext())){
			adHelper.showNative(getApplicationContext(), this, nativeLayout);
		}else{
			nativeLayout.setVisibility(View.GONE);
		}

		noButton.setOnClickListener(new ExitDismissListener(this, dialog));
		yes.setOnClickListener(new ExitConfirmListener(this, dialog));

		dialog.show();
	}
	/**
	 * Labels each band and sets every bar's max to maxBandLevel - minBandLevel, so
	 * readBandLevelRange has to run first. The first five labels divide by 1000 and the rest by
	 * 1000000, with integer division: 31500 shows "31 Hz", 500000 shows "500 Hz" and 16000000
	 * shows "16Khz".
	 */
	public final void setupBandLabels() {

		bandLabel1 = (TextView) findViewById(R.id.tv1);
		bandLabel1.setText((bandFrequencies[0] / 1000) + " Hz");
		bandBar1.setMax(maxBandLevel - minBandLevel);
		bassBar1.setMax(maxBandLevel - minBandLevel);
		bandLabel2 = (TextView) findViewById(R.id.tv2);
		bandLabel2.setText((bandFrequencies[1] / 1000) + " Hz");
		bandBar2.setMax(maxBandLevel - minBandLevel);
		bassBar2.setMax(maxBandLevel - minBandLevel);

		bandLabel3 = (TextView) findViewById(R.id.tv3);
		bandLabel3.setText((bandFrequencies[2] / 1000) + " Hz");
		bandBar3.setMax(maxBandLevel - minBandLevel);
		bassBar3.setMax(maxBandLevel - minBandLevel);

		bandLabel4 = (TextView) findViewById(R.id.tv4);
		bandLabel4.setText((bandFrequencies[3] / 1000) + " Hz");
		bandBar4.setMax(maxBandLevel - minBandLevel);
		bassBar4.setMax(maxBandLevel - minBandLevel);

		bandLabel5 = (TextView) findViewById(R.id.tv5);
		bandLabel5.setText((bandFrequencies[4] / 1000) + " Hz");
		bandBar5.setMax(maxBandLevel - minBandLevel);
		bassBar5.setMax(maxBandLevel - minBandLevel);

		bandLabel6 = (TextView) findViewById(R.id.tv6);
		bandLabel6.setText((bandFrequencies[5] / 1000000) + "Khz");
		bandBar6.setMax(maxBandLevel - minBandLevel);
		bassBar6.setMax(maxBandLevel - minBandLevel);
		bandLabel7 = (TextView) findViewById(R.id.tv7);
		bandLabel7.setText((bandFrequencies[6] / 1000000) + " Khz");
		bandBar7.setMax(maxBandLevel - minBandLevel);
		bassBar7.setMax(maxBandLevel - minBandLevel);
		bandLabel8 = (TextView) findViewById(R.id.tv8);
		bandLabel8.setText((bandFrequencies[7] / 1000000) + "Khz");
		bandBar8.setMax(maxBandLevel - minBandLevel);
		bassBar8.setMax(maxBandLevel - minBandLevel);

		bandLabel9 = (TextView) findViewById(R.id.tv9);
		bandLabel9.setText((bandFrequencies[8] / 1000000) + " Khz");
		bandBar9.setMax(maxBandLevel - minBandLevel);
		bassBar9.setMax(maxBandLevel - minBandLevel);
		bandLabel10 = (TextView) findViewById(R.id.tv10);
		bandLabel10.setText((bandFrequencies[9] / 1000000) + "Khz");
		bandBar10.setMax(maxBandLevel - minBandLevel);
		bassBar10.setMax(maxBandLevel - minBandLevel);
		// Resets SharedEqualizer.equalizer to preset 0 and shows its levels. If either step throws, a non-cancelable
		// warning appears whose button moves the task to the back.
		try {
			SharedEqualizer.equalizer.usePreset((short) 0);
			applyBandLevels();
		} catch (Exception e) {

			Log.e("", "cought out");

			new AlertDialog.Builder(BassFullscreenActivity.this).setTitle(R.string.warning).setMessage(R.string.other_app_close_msg)
					.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							moveTaskToBack(true);
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}
}
