package brivador.boosterbass.bassbooster;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Random;

import app.support.helpers.AdManager;

/**
 * Splash screen: checks permissions, then opens BassFullscreenActivity after a fixed delay.
 */
public class BassSplashActivity extends AppCompatActivity {

    public Handler handler = new Handler();
    public AdManager adManager;

    @Override
    public void onBackPressed() {
        try {
            // Cancels the pending launch so backing out does not open the main screen afterwards.
            handler.removeCallbacks(launchRunnable);
        } catch (Exception e) {
        }
finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bassactivity_splash);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adManager = new AdManager();
        // nextInt(3) returns 0, 1 or 2, so about one launch in three loads an interstitial.
        if (new Random().nextInt(3) == 1) {

            adManager.loadInterstitial(this, getApplicationContext());
        }


        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        BassMusicIntentReceiver receiver = new BassMusicIntentReceiver();
        // Registered on the application context so it outlives this activity, which finishes once
        // the launch runs.
        getApplicationContext().registerReceiver(receiver, intentFilter);

        final IntentFilter switchButtonFilter = new IntentFilter();
        BassswitchButtonListener listener = new BassswitchButtonListener();
        getApplicationContext().registerReceiver(listener, switchButtonFilter);
        if (checkPermissions())
            scheduleLaunch();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // 201 matches the request code used in checkPermissions.
        if (requestCode == 201) {
            // Indices follow the request array: write storage, read storage, record audio; all
            // three must be granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == (PackageManager.PERMISSION_GRANTED) && grantResults[2] == (PackageManager.PERMISSION_GRANTED)) {
                scheduleLaunch();
            } else {
                Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                finish();
            }
        }


    }

    public Runnable launchRunnable = new Runnable() {

        @Override
        public void run() {


            Intent im = new Intent(BassSplashActivity.this, BassFullscreenActivity.class);
            startActivity(im);

            adManager.showInterstitial();

            BassSplashActivity.this.finish();
        }
    };

    @Override
    public void onDestroy() {
        // A splash destroyed during the wait, e.g. by rotation, launches nothing; its new instance
        // schedules its own launch.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    public void scheduleLaunch() {
        // The launch runs 3000 ms after it is scheduled.
        handler.postDelayed(launchRunnable, 3000);
    }

    @SuppressLint("InlinedApi")
    public boolean checkPermissions() {
        int writeStorage = ContextCompat.checkSelfPermission(BassSplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(BassSplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordAudio = ContextCompat.checkSelfPermission(BassSplashActivity.this, Manifest.permission.RECORD_AUDIO);
        // Below API 23 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests all three when any of them is missing; the result handler needs all three.
            if ((writeStorage != PackageManager.PERMISSION_GRANTED || readStorage != PackageManager.PERMISSION_GRANTED) || recordAudio != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat
                        .requestPermissions(
                                BassSplashActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                201);
                // False means launch waits for onRequestPermissionsResult.
                return false;
            } else
                return true;
        } else
            return true;

    }

}
