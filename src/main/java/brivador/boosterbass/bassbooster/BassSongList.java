package brivador.boosterbass.bassbooster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;

import java.util.ArrayList;

import app.support.helpers.AdManager;
import app.support.helpers.PlayerState;

/**
 * Song list screen, filled from the song lists held by BassFullscreenActivity; it binds
 * BassMusicService to play the song that is tapped.
 */
public class BassSongList extends Activity {

    public static Context appContext;


    public ListView songListView;

    public static SongAdapter songAdapter;

    public ServiceConnection serviceConnection = new MusicServiceConnection();

    public BassMusicService musicService = null;


    public int currentIndex = 0;
    public AdManager adManager;
    public QuickScroll quickScroll;


    // One entry per song position; used as the adapter's item list
    public static ArrayList<String> songIds = new ArrayList<>();

    public TextView titleView;
    public ProgressDialog loadingDialog;
    public TextView artistView, timeView;
    public ImageView playIcon;

    
    /**
     * CLEAR_TOP returns to an existing BassFullscreenActivity in the task, finishing the
     * activities above it, rather than stacking a new copy.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        intent = new Intent(BassSongList.this, BassFullscreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide, R.anim.slide2);
    }

    /**
     * Layout click handler; only the R.id.equa view does anything, and it acts like the back
     * button.
     */
    public void clickmethod(View v) {
        switch (v.getId()) {
            case R.id.equa:
                onBackPressed();

                break;


            default:
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basssongs_list);

        adManager = new AdManager();
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adds);
        adManager.loadBanner(getApplicationContext(), adContainer, true);


        appContext = getApplicationContext();

        songListView = (ListView) findViewById(R.id.songslist1);
        // Replaced by the bound instance in onServiceConnected.
        musicService = new BassMusicService();

        AnimationUtils.loadAnimation(appContext, R.anim.scale);
        quickScroll = (QuickScroll) findViewById(R.id.quickscroll);



        songListView.setOnItemClickListener(new SongItemClickListener());


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onStart.
        unbindService(serviceConnection);
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(BassSongList.this, BassMusicService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        // The list is rebuilt on every start so it follows changes to the shared song lists.
        new LoadSongsTask().execute();


        try {

            // Ad load failures are ignored so the list still opens.
            adManager.loadInterstitial(this, getApplicationContext());
        } catch (Exception e) {

        }


    }

    /**
     * No background work is done; the task only runs onPreExecute (dialog, clearing songIds)
     * before onPostExecute, both on the UI thread.
     */
    public class LoadSongsTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object... arg0) {
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // One id per title; the adapter counts rows from songIds, so artists and durations
            // need at least as many entries as titles.
            for (int i = 0; i < BassFullscreenActivity.songTitles.size(); i++) {
                songIds.add("" + i);
            }


            // The adapter is static and survives new instances of this activity; later runs refill
            // songIds in place, notify it and hand it to the new list.
            if (songAdapter == null) {
                songAdapter = new SongAdapter(appContext, R.layout.basssong_row, BassFullscreenActivity.songTitles,
                        BassFullscreenActivity.songArtists, BassFullscreenActivity.songDurations, songIds);


            } else {
                songAdapter.notifyDataSetChanged();
                Log.e("", BassFullscreenActivity.songTitles.size() + "," + BassFullscreenActivity.songArtists.size()
                        + "," + BassFullscreenActivity.songDurations.size() + "," + songIds.size());
            }
            songListView.setAdapter(songAdapter);


            // Closes the dialog opened in onPreExecute, which always runs first.
            loadingDialog.dismiss();
            int effectNumber = 1;
            quickScroll.a(3, songListView, songAdapter, effectNumber);
            quickScroll.setFixedSize(1);
            quickScroll.a(1, 48.0F);


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(BassSongList.this);
            loadingDialog.setMessage("\tLoading...");
            loadingDialog.show();
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            loadingDialog.setCancelable(false);
            // Without clearing, ids would pile up across starts, e.g. 10 songs would give 20 rows
            // on the second start.
            songIds.clear();


        }
    }


    public class SongItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            musicService.currentIndex = position;
            // Position indexes the service's arrays directly, so they must follow the same order
            // as the list rows.
            PlayerState.currentSongId = musicService.songIds[position];
            PlayerState.currentTitle = musicService.titles[position];
            musicService.resumePlayback();
            // Redraws the rows so the highlight moves to the new current song.
            songAdapter.notifyDataSetChanged();




            try {
                adManager.showInterstitial();
            } catch (Exception e) {
            }
        }

    }


    public class MusicServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName app, IBinder binder) {
            BassMusicService.LocalBinder localBinder = (BassMusicService.LocalBinder) binder;
            musicService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName app) {
            musicService = null;
        }
    }


    /**
     * Items are position strings; the text of each row comes from the three parallel lists at that
     * position.
     */
    public class SongAdapter extends ArrayAdapter<String> implements c.b.a.b_2 {
        public ArrayList<String> titles;
        public ArrayList<String> durations;
        public ArrayList<String> artists;

        public int layoutId;

        public LayoutInflater inflater;


        public SongAdapter(Context c, int layoutId, ArrayList<String> titles,
                           ArrayList<String> artists, ArrayList<String> durations,
                           ArrayList<String> songIds) {
            // songIds is the backing list, so the row count is songIds.size().
            super(c, layoutId, songIds);

            this.titles = titles;
            this.artists = artists;
            this.durations = durations;
            inflater = getLayoutInflater();
            this.layoutId = layoutId;

        }


        public int a(int position, int group) {
            return position;
        }


        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            View rowView = contentView;

            // Recycled rows are reused; a row is inflated only when none is offered.
            if (rowView == null) {
                rowView = inflater.inflate(layoutId, null);
            }
            
            // indexOf gives -1 when the current song is not in the list, so no row is highlighted.
            currentIndex = BassFullscreenActivity.songIds.indexOf(PlayerState.currentSongId);

            titleView = (TextView) rowView.findViewById(R.id.tx1);
            artistView = (TextView) rowView.findViewById(R.id.tx2);
            timeView = (TextView) rowView.findViewById(R.id.time);
            playIcon = (ImageView) rowView.findViewById(R.id.listplay);

            titleView.setText(titles.get(position));
            timeView.setText(durations.get(position));
            artistView.setText(artists.get(position));
            // Rows alternate dark shades by position, even rows the darker one.
            rowView.setBackgroundColor(position % 2 == 0 ?
                    Color.rgb(17, 17, 17) : Color.rgb(27, 25, 26));

            if (position == currentIndex) {
                titleView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                titleView.setTextSize(14);
                titleView.setTextColor(Color.parseColor("#ffd55e"));

            } else {
                // The plain style is set explicitly because a recycled row may still carry the
                // highlight.
                titleView.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                titleView.setTextSize(12);
                titleView.setTextColor(Color.WHITE);
            }


            return rowView;
        }

    }


}
