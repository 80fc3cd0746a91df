/*
 * Drives the audio effects of a bound BassMusicService through pairs of circular seek bars, one
 * visible bar and one base bar per effect (virtualizer, bass, balance). The two bars of a pair
 * copy each other's progress, and only the base bar of a pair writes to the static virtualizer and
 * bass boost objects, the shared equalizer, or the player's channel volumes. onCreate builds a
 * layout sized for the screen density and wires the listeners. onStart copies the current effect
 * strengths into the bars and binds the service, whose connection fills musicService, and onStop
 * unbinds it. A spinner applies equalizer hall presets, and a mono toggle overrides the balance.
 */
package brivador.boosterbass.bassbooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.support.helpers.AdManager;
import app.support.helpers.PlayerState;
import app.support.helpers.SharedEqualizer;

import com.facebook.ads.NativeBannerAdView;

@SuppressLint("NewApi")
public class BassMagicalEffectsActivity extends Activity implements View.OnClickListener, CircularSeekBar.CircularSeekBarListener {
	public ImageView logoView;
	public RelativeLayout baseLayout;
	/**
	 * Pairs that mirror each other: virtualizerSeek (virtualizer) with virtuSeek (base_virtu),
	 * bassBoostSeek (bass_boost) with bassSeek (base_bass), and balanceSeek (balance0) with
	 * baseBalanceSeek (balance1).
	 */
	public CircularSeekBar virtualizerSeek,bassBoostSeek,balanceSeek,baseBalanceSeek,bassSeek,virtuSeek;
	public FrameLayout virtualizerFrame,baseVirtualizerFrame,bassBoostFrame,baseBassFrame,balanceFrame,baseBalanceFrame;
	public TextView virtualizerLabel,bassLabel,balanceLabel;
	public RelativeLayout.LayoutParams effectPanelParams,virtualizerLabelParams,effectFrameParams,bassLabelParams,balanceFrameParams,balanceLabelParams;
	public ServiceConnection serviceConnection = new MusicServiceConnection();
	public AdManager adHelper;
	
	/**
	 * Set by MusicServiceConnection once the bind completes; it is null before then and after a
	 * disconnect, so every use checks it and its mediaPlayer first.
	 */
	public BassMusicService musicService = null;
	public Spinner hallSpinner;
	public String[] hallNames;
	public AudioManager audioManager = null;
	public Animation logoAnimation;
	public String colorHex;
	/**
	 * While true, moving the balance bar changes neither the channel volumes nor the circle
	 * colour.
	 */
	public Boolean monoEnabled = false;
	public ImageView themeButton;
	/**
	 * Static, so it outlives this activity instance; it holds the last base_bass progress (0 to
	 * 1000), and onStart writes it back to the equalizer's 8 kHz band.
	 */
	public static short bassStrength;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A permit-all policy lifts StrictMode checks on the main thread, such as network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.basseffects_fragment);	
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		adHelper = new AdManager();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adds);
		adHelper.loadBanner(this.getApplicationContext(), this, layout,
	    		NativeBannerAdView.Type.HEIGHT_100);
	    adHelper.init(this.getApplicationContext());
	    
	
		logoView = (ImageView)findViewById(R.id.ibAppLogo);
		logoView.setOnClickListener(this);
		// The logo fades between full and 70% opacity, 500 ms each way, reversing forever.
		logoAnimation = new AlphaAnimation(1.0f, 0.7f); 
		logoAnimation.setDuration(500); 
		logoAnimation.setInterpolator(new LinearInterpolator());
		logoAnimation.setRepeatCount(Animation.INFINITE);
		logoAnimation.setRepeatMode(Animation.REVERSE);
		logoView.startAnimation(logoAnimation);
		
		themeButton = (ImageView)findViewById(R.id.themebtn);
		themeButton.setOnClickListener(new RateAppClickListener());
		
		 audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 virtualizerSeek = (CircularSeekBar) findViewById(R.id.virtualizer);
		 bassBoostSeek = (CircularSeekBar) findViewById(R.id.bass_boost);
		 baseBalanceSeek = (CircularSeekBar) findViewById(R.id.balance1);
		 virtuSeek = (CircularSeekBar) findViewById(R.id.base_virtu);
		 bassSeek = (CircularSeekBar) findViewById(R.id.base_bass);
		 balanceSeek = (CircularSeekBar) findViewById(R.id.balance0);
		 baseLayout = (RelativeLayout)findViewById(R.id.rlbase);
		 
		 virtualizerFrame = (FrameLayout)findViewById(R.id.effectfl0);
		 baseVirtualizerFrame = (FrameLayout)findViewById(R.id.effectfl1);
		 bassBoostFrame = (FrameLayout)findViewById(R.id.ffl0);
		 baseBassFrame = (FrameLayout)findViewById(R.id.ffl1);
		 balanceFrame = (FrameLayout)findViewById(R.id.balanceframe0);
		 baseBalanceFrame = (FrameLayout)findViewById(R.id.balanceframe1);
		virtualizerLabel = (TextView)findViewById(R.id.textView2);
		 bassLabel = (TextView)findViewById(R.id.textViewbass);
		 balanceLabel = (TextView)findViewById(R.id.textBalance);
		
		 // Thresholds are tested from the highest down, so a density of 2.5 takes the XHDPI
		 // branch. All sizes and margins in the branches are raw pixels, not dp.
		 float den = getApplicationContext().getResources().getDisplayMetrics().density;
		   if(den >= 3.0) { //XXHDPI and above
			   effectPanelParams = new RelativeLayout.LayoutParams(510, 510);
				effectPanelParams.setMargins(0, 160, 160, 0);
				effectPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				virtualizerLabelParams.setMargins(0, 530, 500, 15);
				virtualizerLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabel.setTextSize(18);
				effectFrameParams = new RelativeLayout.LayoutParams(400, 400);
				effectFrameParams.setMargins(40, 0, 0, 0);
				effectFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				bassLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				bassLabelParams.setMargins(290, 310, 0, 0);
				bassLabel.setTextSize(18);
				bassLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceFrameParams = new RelativeLayout.LayoutParams(560, 560);
				balanceFrameParams.setMargins(0, 0, 40, 0);
				balanceFrameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				balanceFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl1);
				balanceLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				balanceLabelParams.setMargins(600, 450, 0, 0);
				balanceLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceLabel.setTextSize(18);
				}
		   else if(den >= 2.0) { //XHDPI
			   effectPanelParams = new RelativeLayout.LayoutParams(360, 360);
				effectPanelParams.setMargins(0, 120, 120, 0);
				effectPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				virtualizerLabelParams.setMargins(0, 370, 360, 15);
				virtualizerLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabel.setTextSize(15);
				effectFrameParams = new RelativeLayout.LayoutParams(260, 260);
				effectFrameParams.setMargins(30, 0, 0, 0);
				effectFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				bassLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				bassLabelParams.setMargins(190, 180, 0, 0);
				bassLabel.setTextSize(15);
				bassLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceFrameParams = new RelativeLayout.LayoutParams(400, 400);
				balanceFrameParams.setMargins(0, 0, 20, 0);
				balanceFrameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				balanceFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl1);
				balanceLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				balanceLabelParams.setMargins(420, 310, 0, 0);
				balanceLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceLabel.setTextSize(15);
		   }
		   else if (den >= 1.0f) { //MDPI and HDPI
			 effectPanelParams = new RelativeLayout.LayoutParams(280, 280);
				effectPanelParams.setMargins(0, 80, 80, 0);
				effectPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				virtualizerLabelParams.setMargins(0, 270, 270, 0);
				virtualizerLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabel.setTextSize(15);
				effectFrameParams = new RelativeLayout.LayoutParams(180, 180);
				effectFrameParams.setMargins(16, 0, 0, 0);
				effectFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				bassLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				bassLabelParams.setMargins(120, 110, 0, 0);
				bassLabel.setTextSize(15);
				bassLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceFrameParams = new RelativeLayout.LayoutParams(260, 260);
				balanceFrameParams.setMargins(0, 0, 20, 0);
				balanceFrameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				balanceFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl1);
				balanceLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				balanceLabelParams.setMargins(250, 200, 0, 0);
				balanceLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceLabel.setTextSize(15);
		   }
		   else{//LDPI									
			   effectPanelParams = new RelativeLayout.LayoutParams(280, 280);
				effectPanelParams.setMargins(0, 80, 80, 0);
				effectPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				virtualizerLabelParams.setMargins(0, 270, 270, 0);
				virtualizerLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				virtualizerLabel.setTextSize(20);
				effectFrameParams = new RelativeLayout.LayoutParams(180, 180);
				effectFrameParams.setMargins(16, 0, 0, 0);
				effectFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				bassLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				bassLabelParams.setMargins(120, 110, 0, 0);
				bassLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceFrameParams = new RelativeLayout.LayoutParams(260, 260);
				balanceFrameParams.setMargins(0, 0, 20, 0);
				balanceFrameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				balanceFrameParams.addRule(RelativeLayout.BELOW, R.id.effectfl1);
				balanceLabelParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				balanceLabelParams.setMargins(270, 190, 0, 0);
				balanceLabelParams.addRule(RelativeLayout.BELOW, R.id.effectfl0);
				balanceLabel.setTextSize(16);
		   }
			
		   // Each frame params object is shared by a pair of frames, so editing one later moves
		   // both frames.
		   virtualizerFrame.setLayoutParams(effectPanelParams);
			baseVirtualizerFrame.setLayoutParams(effectPanelParams);
			virtualizerLabel.setLayoutParams(virtualizerLabelParams);
			bassBoostFrame.setLayoutParams(effectFrameParams);
			baseBassFrame.setLayoutParams(effectFrameParams);
			bassLabel.setLayoutParams(bassLabelParams);
			balanceFrame.setLayoutParams(balanceFrameParams);
			baseBalanceFrame.setLayoutParams(balanceFrameParams);
			balanceLabel.setLayoutParams(balanceLabelParams);
	        // Removing and re-adding puts these views last in child order, so they are drawn above
	        // the other children; the bass frames are not moved.
	        baseLayout.removeView(virtualizerFrame);
	        baseLayout.removeView(baseVirtualizerFrame);
	        baseLayout.removeView(virtualizerLabel);
	        baseLayout.removeView(bassLabel);
	        baseLayout.removeView(balanceFrame);
	        baseLayout.removeView(baseBalanceFrame);
	        baseLayout.removeView(balanceLabel);
	        baseLayout.addView(virtualizerFrame);
	        baseLayout.addView(baseVirtualizerFrame);
	        baseLayout.addView(virtualizerLabel);
	        baseLayout.addView(bassLabel);
	        baseLayout.addView(balanceFrame);
	        baseLayout.addView(baseBalanceFrame);
	        baseLayout.addView(balanceLabel);
				 
		 	virtualizerSeek.setOnSeekBarChangeListener(this);
		 	virtuSeek.setOnSeekBarChangeListener(this);
		 	bassBoostSeek.setOnSeekBarChangeListener(this);
		 	bassSeek.setOnSeekBarChangeListener(this);
		 	// The virtualizer and bass bars run from 0 to 1000, the same range that Virtualizer
		 	// and BassBoost accept for setStrength, so progress is passed through unscaled.
		 	virtualizerSeek.setMax(1000);
		 	virtuSeek.setMax(1000);
		 	bassBoostSeek.setMax(1000);
		 	bassSeek.setMax(1000);
		 	
		 	balanceSeek.setOnSeekBarChangeListener(this);
		 	baseBalanceSeek.setOnSeekBarChangeListener(this);
		 	hallNames = getResources().getStringArray(R.array.arrHall);
			hallSpinner= (Spinner)findViewById(R.id.spinner1);

			HallSpinnerAdapter adapter = new HallSpinnerAdapter(getApplicationContext(), R.layout.spinner_layout2, hallNames);
			hallSpinner.setAdapter(adapter);
			// The initial selection is made without animation, before the item listener is
			// attached.
			hallSpinner.setSelection(0,false);
			hallSpinner.setOnItemSelectedListener(new HallItemSelectedListener());
			}	
	
	/**
	 * Opens this app's own store page through an ACTION_VIEW intent built from the package name.
	 */
	public class RateAppClickListener implements View.OnClickListener 
	{ 
		public void onClick(View view) 
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	/**
	 * Both the closed spinner and its dropdown use the same row. convertView is ignored, so a new
	 * row is inflated on every call.
	 */
	public class HallSpinnerAdapter extends ArrayAdapter<String> {
	    public HallSpinnerAdapter(Context context, int textViewResourceId,String[] objects) {
	        super(context, textViewResourceId, objects);
	    }
	   
	    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
	        return createItemView(position, prnt);
	    }
	
	    public View getView(int position, View cnvtView, ViewGroup prnt) {
	        return createItemView(position, prnt);
	    }
	
	    public View createItemView(int position, ViewGroup parent){
	        final LayoutInflater inflater = getLayoutInflater();
	        final View view = inflater.inflate(R.layout.spinner_layout2, parent, false);
	
	        final TextView text = (TextView) view.findViewById(R.id.txt1);
	        // The text is read from hallNames rather than the adapter's item; both come from the
	        // same array.
	        text.setText(hallNames[position]);
	        text.setTextColor(getResources().getColor(R.color.neon));
	        text.setTextSize(13);
	        
	
	        return view;
	    }

	}
	/**
	 * Maps the spinner position to an equalizer setup and marks PlayerState.state as 1.
	 */
	public class HallItemSelectedListener implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			Log.e("","entre  " + position);
			// Any exception thrown by the equalizer calls is swallowed, and the steps after the
			// failing call are skipped.
			try{		
			// While SharedEqualizer.equalizer is null the selection has no effect and PlayerState.state is left
			// unchanged.
			if (SharedEqualizer.equalizer != null) {						
				SharedEqualizer.equalizer.setEnabled(true);
				PlayerState.state = 1;
				// Positions 1 to 3 load a preset and then raise one band. Positions 4 and 5 keep
				// the current preset and adjust only the 2 kHz band. Any other position just
				// enables the equalizer.
				switch (position) {	
				case 0:
					SharedEqualizer.equalizer.usePreset((short)0) ;
					break;
				case 1:
					SharedEqualizer.equalizer.usePreset((short)3) ;
					// getBand takes milliHertz, so 2000000 picks the band holding 2 kHz. The level
					// is the range minimum plus 1500 millibels, so with a range of [-1500, 1500]
					// the band is set to 0 mB.
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(2000000), (short) (1500+SharedEqualizer.equalizer.getBandLevelRange()[0]));
					break;
				case 2:
					SharedEqualizer.equalizer.usePreset((short)3) ;
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(2000000), (short) (2200+SharedEqualizer.equalizer.getBandLevelRange()[0]));
					break;
				case 3:
					SharedEqualizer.equalizer.usePreset((short)5) ;
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(500000), (short) (2000+SharedEqualizer.equalizer.getBandLevelRange()[0]));
					break;					
				case 4:
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(2000000), (short) (800+SharedEqualizer.equalizer.getBandLevelRange()[0]));
					break;
				case 5:
					SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(2000000), (short) (600+SharedEqualizer.equalizer.getBandLevelRange()[0]));
					break;		
				}
			}
		}catch(Exception e){

		}
					
		}
		public void onNothingSelected(AdapterView<?> arg0) {										
		}  

	}



	public class MusicServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
			
			// The cast requires the binder to be the service's LocalBinder, which only a
			// same-process bind returns.
			BassMusicService.LocalBinder binder = (BassMusicService.LocalBinder) serviceBinder;
			BassMagicalEffectsActivity.this.musicService = binder.getService();
        	
        	
        }
        
        public void onServiceDisconnected(ComponentName arg0) {
        	
        	BassMagicalEffectsActivity.this.musicService = null;	
        }
    }
	
	 /**
	  * Returns true only when an active network exists and reports that it is connected.
	  */
	 public boolean isNetworkAvailable() {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    }
	

	/**
	 * When any bar is touched, the player's auxiliary effect send level is raised to full,
	 * provided the service and player exist.
	 */
	@Override
	public void onStartTrackingTouch(CircularSeekBar arg0) {		
		if(musicService != null && musicService.mediaPlayer != null)
			musicService.mediaPlayer.setAuxEffectSendLevel(1.0f);
		
	}

	/**
	 * Releasing any bar shows the headphone hint. Releasing a base virtualizer or base bass bar
	 * also enables that effect, after onProgressChanged has already set its strength.
	 */
	@Override
	public void onStopTrackingTouch(CircularSeekBar seekBar) {
		switch (seekBar.getId()) 
		{
		case R.id.virtualizer:
			showHeadphoneToast();
		break;
		case R.id.bass_boost:
			showHeadphoneToast();
		break;
		
		case R.id.base_virtu:
			if(BassMusicService.virtualizer != null)
				BassMusicService.virtualizer.setEnabled(true);
			showHeadphoneToast();
			break;
		case R.id.base_bass:
				if(BassMusicService.bassBoost != null)
					BassMusicService.bassBoost.setEnabled(true);
		    showHeadphoneToast();
			break;
			
		case R.id.balance0:
			showHeadphoneToast();
			break;
		case R.id.balance1:
			showHeadphoneToast();
			break;
		}		
	}
	
	/**
	 * The toast appears only when neither wired headphones nor Bluetooth A2DP output is active.
	 * The Handler is tied to the calling thread's looper and cancels the toast after 800 ms,
	 * sooner than LENGTH_SHORT would.
	 */
	public void showHeadphoneToast() {
		if(!audioManager.isWiredHeadsetOn( )&&!audioManager.isBluetoothA2dpOn())
		{
		      final Toast toast = Toast.makeText(getApplicationContext(), R.string.headphonetoast, Toast.LENGTH_SHORT);
		      toast.show();
		     
		      Handler handler = new Handler(); 
		      handler.postDelayed(new Runnable() { 
		           public void run() { 
		        	   toast.cancel();
		           }
		      }, 800); 
		}
	}

	/**
	 * The visible bars only copy their progress to their base partners. The base bars copy it back
	 * and apply the effect. Every change sets PlayerState.state to 1.
	 */
	@Override
	public void onProgressChanged(CircularSeekBar seekBar, int progress,
			boolean fromUser) {
		PlayerState.state = 1;
	
		switch (seekBar.getId()) {
		case R.id.virtualizer:
			virtuSeek.setProgress(progress);
			break;
		case R.id.base_virtu:
			virtualizerSeek.setProgress(progress);
		
			if(BassMusicService.virtualizer != null) {
				BassMusicService.virtualizer.setStrength( (short)progress);
				Log.e("", "virtualizer: " + BassMusicService.virtualizer.getRoundedStrength());
			}
			break;
		case R.id.base_bass:
			bassBoostSeek.setProgress(progress);					
			// Progress is at most 1000 here, so the short cast cannot overflow.
			bassStrength = (short) progress;			
			if (SharedEqualizer.equalizer != null) {
				// Raises the band that holds 8 kHz to the range minimum plus progress. For
				// example, a minimum of -1500 and progress 700 give -800 millibels.
				SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(8000000), (short) (progress+SharedEqualizer.equalizer.getBandLevelRange()[0]));
			}	
			
			if(BassMusicService.bassBoost != null) {
				BassMusicService.bassBoost.setStrength(bassStrength);
				Log.e("", "bass: " + BassMusicService.bassBoost.getRoundedStrength());
			}
				break;
		case R.id.bass_boost:
			bassSeek.setProgress(progress);					
			break;
		case R.id.balance0:
			baseBalanceSeek.setProgress(progress);					
			break;
		case R.id.balance1:
			balanceSeek.setProgress(progress);
			// Without a service or player this returns before the colour update too, so the circle
			// colour is left unchanged.
			if(musicService == null || musicService.mediaPlayer == null)
				return;
			if(!monoEnabled) {
				// The centre is 500: at or below it the left channel stays at 1.0 and the right is
				// progress/500 (250 gives 0.5); above it the right stays at 1.0 and the left is 1
				// - (progress-500)/500 (750 gives 0.5).
				if(progress<=500) {
					musicService.mediaPlayer.setVolume(1.0f,(float)(progress/500.0));
					}else {
						musicService.mediaPlayer.setVolume((float)(1.0-(progress-500)/500.0),1.0f);
					}
			}
			
			// The alpha is 255 minus the rounded distance from the centre scaled to 255. For
			// progress 250, f = 0.5 and g = 127.5, which rounds to 128, so the alpha is 127 ("7f")
			// and the colour is "#7fffd55e". Only the alpha changes; the colour part is fixed.
			if(progress<=500) {
				float f = (float)(500-progress)/500;
				float g = f*255; 
				// A single-digit hex alpha is padded with a 0 so the string keeps the eight digits
				// parseColor needs for #AARRGGBB. At progress 0 the alpha is "0", which becomes
				// "#00ffd55e".
				if(Integer.toHexString(255-Math.round(g)).length() <2)
					colorHex = "#0" + Integer.toHexString(255-Math.round(g)) + "ffd55e";
				else
					colorHex = "#" + Integer.toHexString(255-Math.round(g)) + "ffd55e";
				if(!monoEnabled)
					balanceSeek.setCircleColor(Color.parseColor(colorHex));
			}else {
				float f = (float)(progress-500)/500;
				float g = f*255;
				if(Integer.toHexString(255-Math.round(g)).length() <2)
					colorHex = "#0" + Integer.toHexString(255-Math.round(g)) + "ffd55e";
				else
					colorHex = "#" + Integer.toHexString(255-Math.round(g)) + "ffd55e";
				if(!monoEnabled)
					balanceSeek.setCircleColor(Color.parseColor(colorHex));
			}
			
			break;
	    }
	}

	/**
	 * Handles the gotoequa view, which goes back through onBackPressed, and the monobtn view,
	 * which toggles mono.
	 */
	public void clickmethod2(View v) {
		switch (v.getId()) {
		case R.id.gotoequa: 
			onBackPressed();		
			break;
		case R.id.monobtn: 
			// Mono forces both channels to full volume; turning it off re-applies the balance from
			// baseBalanceSeek, which is the balance1 bar.
			if(!monoEnabled) {
				findViewById(R.id.monobtn).setBackgroundResource(R.drawable.mono);
				if(musicService != null && musicService.mediaPlayer != null)
					musicService.mediaPlayer.setVolume(1.0f,1.0f);
				monoEnabled = true;
			}else {
				if(!monoEnabled)
					return;
				findViewById(R.id.monobtn).setBackgroundResource(R.drawable.monoonclick);
				if(musicService != null && musicService.mediaPlayer != null)
					if(baseBalanceSeek.getProgress()<=500) {
						musicService.mediaPlayer.setVolume(1.0f,(float)(baseBalanceSeek.getProgress()/500.0));
						}else {
							musicService.mediaPlayer.setVolume((float)(1.0-(baseBalanceSeek.getProgress()-500)/500.0),1.0f);
						}
				monoEnabled = false;
			}			
		}
		
	}
	

	/**
	 * Starts BassFullscreenActivity with CLEAR_TOP and a slide transition, then lets super finish
	 * this activity.
	 */
	@Override
	public void onBackPressed() {
        Intent intent = new Intent(this, BassFullscreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide1,R.anim.slide0);
        super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibAppLogo:
			// The network check's result is discarded, so a logo tap has no visible effect.
			isNetworkAvailable();
			return;
		}
		
		
	}
	/**
	 * Unbinds what onStart bound; the next start binds again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// musicService keeps its last reference after unbinding, because onServiceDisconnected is
		// not called for an explicit unbind.
		unbindService(serviceConnection);
	}

	@Override
	public void onDestroy() {
		Log.d("d", "Inside on destroy main activity ");
	
		super.onDestroy();
	}
	
	/**
	 * Copies the rounded strengths into both bars of each pair, then re-applies bassStrength to
	 * the 8 kHz band. If the shared equalizer is null, or any call throws, a warning dialog is
	 * shown instead. The service is bound in either case.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try
		{
			if(BassMusicService.bassBoost != null) {
				bassBoostSeek.setProgress(BassMusicService.bassBoost.getRoundedStrength());
				bassSeek.setProgress(BassMusicService.bassBoost.getRoundedStrength());
				Log.e("", "bass progress: " + BassMusicService.bassBoost.getRoundedStrength());
			}
			if(BassMusicService.virtualizer != null) {
				virtualizerSeek.setProgress(BassMusicService.virtualizer.getRoundedStrength());
				virtuSeek.setProgress(BassMusicService.virtualizer.getRoundedStrength());
			}
			// Unlike the lines above, this has no null check on SharedEqualizer.equalizer; a null
			// equalizer throws and leads to the warning dialog.
			SharedEqualizer.equalizer.setBandLevel(SharedEqualizer.equalizer.getBand(8000000), (short) (bassStrength+SharedEqualizer.equalizer.getBandLevelRange()[0]));
		}catch(Exception e)
		{
    		 new AlertDialog.Builder(this)
             .setTitle(R.string.warning)
             .setMessage(R.string.other_app_close_msg)
             .setCancelable(false)
             .setPositiveButton(android.R.string.ok, new ExitDialogClickListener())
             .setIcon(android.R.drawable.ic_dialog_alert)
             .show();
		}
		Intent i = new Intent(this, BassMusicService.class);
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);				
	}
	
	public class ExitDialogClickListener implements DialogInterface.OnClickListener
	{
        public void onClick(DialogInterface dialog, int which) 
        {
        	// Sends the whole task to the background without finishing this activity.
        	BassMagicalEffectsActivity.this.moveTaskToBack(true);	
        }
	}
	
}
