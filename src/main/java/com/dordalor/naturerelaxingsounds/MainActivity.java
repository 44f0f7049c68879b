/*
 * Main screen that plays layered nature sounds with a sleep timer. On creation it starts the ad
 * SDK and shows splash and slider ads only if some network reports CONNECTED. It then ties a
 * master volume bar to the music stream, fills the list through SongListAdapter, creates the
 * players through SoundPlayers and starts MyService if it is not already running. One
 * CountdownTask field holds the timer: each start or clear cancels it and swaps in a fresh task,
 * because an AsyncTask instance executes at most once. A countdown that finishes pauses all sounds
 * and closes the activity.
 */
package com.dordalor.naturerelaxingsounds;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordalor.popup.ActionItem;
import com.dordalor.popup.ActionPopup;
import com.dordalor.service.MyService;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends ActionBarActivity {

	private ListView songListView;
	private SeekBar volumeSeekBar;
	private TextView timerText;

	boolean timerEnabled = false;

	AudioManager audioManager = null;
	/**
	 * Always holds either the running timer or a fresh, never-executed task. Every path that
	 * cancels it also replaces it, so startCountdown can call execute() on the new one.
	 */
	private CountdownTask countdownTask = new CountdownTask();
	/**
	 * Receives this activity's back-press and resume calls so the ad library can react to them.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Initializes the ad SDK with the ids from AppIds before any ad call below.
        StartAppSDK.init(this, AppIds.devId, AppIds.appId, true);

		// Ads are only shown while some network is connected
		{
			// Any one network in CONNECTED state is enough, and the loop stops at the first. A
			// null manager or null array leaves internet false, so no ads are shown.
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean internet = false;
			if (connectivityManager != null) {
				NetworkInfo[] networkInfos = connectivityManager
						.getAllNetworkInfo();
				if (networkInfos != null)
					for (int i = 0; i < networkInfos.length; i++) {
						if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
							internet = true;
							break;
						}
					}
			}
			if (internet) {
                StartAppAd.showSplash(this, savedInstanceState,
                        new SplashConfig()
                                .setTheme(SplashConfig.Theme.OCEAN)
                                .setOrientation(SplashConfig.Orientation.PORTRAIT)
                );
                StartAppAd.showSlider(this);
			}
		}

		setContentView(R.layout.activity_main);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.hide();
		// A failure while setting up the volume bar is only logged, and the rest of onCreate still
		// runs.
		try {
			volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_changeVolume);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The bar's range is the music stream's 0..max volume index, so progress can be passed
			// to setStreamVolume unchanged. The initial setProgress runs before the listener is
			// attached, so it does not write the volume back.
			volumeSeekBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Flags 0 keeps the system volume panel hidden. fromUser is ignored,
							// so programmatic progress changes also set the stream volume.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		songListView = (ListView) findViewById(R.id.sec3_listView1_id);
		SongListAdapter songListAdapter = new SongListAdapter(this);
		songListView.setAdapter(songListAdapter);
		SoundPlayers.createPlayers(this);

		ImageView setTimerButton = (ImageView) findViewById(R.id.img_setTime);
		ImageView giftButton = (ImageView) findViewById(R.id.img_gift);
		ImageView rateButton = (ImageView) findViewById(R.id.img_rate);
		ImageView clearButton = (ImageView) findViewById(R.id.img_clear);
		ImageView overflowButton = (ImageView) findViewById(R.id.img_Overflow);
		timerText = (TextView) findViewById(R.id.txt_Time);

		// Starts MyService only when the ActivityManager lists no running instance of it.
		if (!isServiceRunning(MyService.class)) {
			Intent serviceIntent = new Intent(this, MyService.class);
			startService(serviceIntent);
		}

		overflowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showActionMenu(v);
			}
		});

		setTimerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimerDialog();
			}
		});
		giftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAnimationDialog();
			}
		});
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreLinkTask.openLink(MainActivity.this, getString(R.string.link_to_app));
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses every sound, cancels the timer and swaps in an unstarted task so a later
				// start works, then resets the label to N/A.
				SoundPlayers.pauseAll();
				try {
					// mayInterrupt is false, so the sleeping thread is not interrupted. It stops
					// at its next isCancelled check, within about a second. A cancelled AsyncTask
					// skips onPostExecute, so clearing does not close the activity.
					countdownTask.cancel(countdownTask.mayInterrupt);
					countdownTask = new CountdownTask();
					timerText.setText("N/A");
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * The item index picks the action: 0 clears the timer, and 1 to 8 start 10 to 180 minutes. For
	 * example, "45 Min" is index 4 and starts 45 * 60 = 2700 seconds.
	 */
	public void showTimerDialog() {
		CharSequence[] timerChoices = { "Clear Timer", "10 Min", "15 Min",
				"30 Min", "45 Min", "60 Min", "90 Min", "120 Min", "180 Min" };
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Make your selection");
		dialogBuilder.setItems(timerChoices,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								countdownTask.cancel(countdownTask.mayInterrupt);
								countdownTask = new CountdownTask();
								timerText.setText("N/A");
							} catch (Exception e) {

							}
							break;
						case 1:
							startCountdown(10 * 60);
							break;
						case 2:
							startCountdown(15 * 60);
							break;
						case 3:
							startCountdown(30 * 60);
							break;
						case 4:
							startCountdown(45 * 60);
							break;
						case 5:
							startCountdown(60 * 60);
							break;
						case 6:
							startCountdown(90 * 60);
							break;
						case 7:
							startCountdown(120 * 60);
							break;
						case 8:
							startCountdown(180 * 60);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Runs on a background thread and publishes the remaining seconds once a second for timerText.
	 * Only a run that is not cancelled reaches onPostExecute, which pauses the sounds and finishes
	 * the activity.
	 */
	private final class CountdownTask extends AsyncTask<Object, Integer, Object> {
        /**
         * Must be set before execute(); startCountdown assigns it just before starting the task.
         */
        int remainingSeconds;

        /**
         * Passed to every cancel() call. While it is false, cancel never interrupts Thread.sleep.
         */
        boolean mayInterrupt = false;

		@Override
		protected void onPreExecute() {
		}

		private Void runCountdown() {
			// Each pass sleeps first and then publishes i, so the label first shows the full value
			// after one second. It reaches 0 after remainingSeconds + 1 seconds; for 600, that is
			// 601 passes. An InterruptedException is swallowed and the loop carries on.
			for (int i = remainingSeconds; i >= 0; i--) {
				try {
					Thread.sleep(1000);
					publishProgress(i);
					// The cancellation check comes after the sleep, so a cancel takes effect
					// within one tick.
					if (isCancelled())
						return null;
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		@Override
		protected Object doInBackground(Object... nothing) {
			return runCountdown();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Splits the seconds into m:ss and zero-pads seconds below 10. For example, 2700 shows
			// "45:00" and 65 shows "1:05". Minutes are not padded or capped, so 7200 shows
			// "120:00".
			int remaining = values[0];
			int seconds = remaining % 60;
			int minutes = remaining / 60;
			if (seconds < 10) {
				timerText.setText(minutes + ":0" + seconds);
			} else {
				timerText.setText(minutes + ":" + seconds);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			SoundPlayers.pauseAll();
			MainActivity.this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// startCountdown(0) replaces any running timer with a zero-second task. That task sleeps
		// one second, shows "0:00", and then its onPostExecute pauses the sounds again and calls
		// finish().
		SoundPlayers.pauseAll();
        startAppAd.onBackPressed();
		startCountdown(0);
		super.onBackPressed();
	}

    @Override
    public void onResume() {
        startAppAd.onResume();
        super.onResume();
    }

    /**
     * Cancels the current task, even one that never ran, then configures and executes a new one.
     * Any exception is swallowed without logging.
     */
    private void startCountdown(int seconds) {
		try {
			countdownTask.cancel(countdownTask.mayInterrupt);
			countdownTask = new CountdownTask();
			countdownTask.remainingSeconds = seconds;
			countdownTask.execute();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Clears the notifications through MyService's static notificationManager before stopping
		// the service, and only when the service is listed as running.
		if (isServiceRunning(MyService.class)) {
			MyService.notificationManager.cancelAll();
			stopService(new Intent(this, MyService.class));
		}
		super.onDestroy();
	}

	/**
	 * Compares the fully qualified class name with every running service the ActivityManager
	 * reports; Integer.MAX_VALUE asks for the list without a size limit.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Choice index n opens activity animation_(n+2), so index 0 opens animation_2 and index 3
	 * opens animation_5.
	 */
	public void showAnimationDialog() {

		CharSequence[] anim = { getString(R.string.app_animation1), getString(R.string.app_animation2),
				getString(R.string.app_animation3), getString(R.string.app_animation4)};
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Make your selection");
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setItems(anim,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startActivity(new Intent(getApplicationContext(),
									animation_2.class));
							break;
						case 1:
							startActivity(new Intent(MainActivity.this,
									animation_3.class));
							break;
						case 2:
							startActivity(new Intent(MainActivity.this,
									animation_4.class));
							break;
						case 3:
							startActivity(new Intent(MainActivity.this,
									animation_5.class));
							break;
						}
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Items are added in the order Rate, More App, Share, but the listener dispatches on actionId,
	 * not position. Id 1 opens the store link, 2 opens the app's own link and 3 shares text.
	 */
	public void showActionMenu(View v) {
		final ActionItem rateItem = new ActionItem(2, "Rate", getResources()
				.getDrawable(R.drawable.ic_action_good));
		final ActionItem moreappItem = new ActionItem(1, "More App",
				getResources().getDrawable(R.drawable.ic_action_new));
		final ActionItem shareItem = new ActionItem(3, "Share",
				getResources().getDrawable(R.drawable.ic_action_share));

		moreappItem.setSticky();
		rateItem.setSticky();

		final ActionPopup actionPopup = new ActionPopup(this);
		actionPopup.addItem(rateItem);
		actionPopup.addItem(moreappItem);
		actionPopup.addItem(shareItem);
		actionPopup.setOnItemSelectedListener(new ActionPopup.ItemSelectedListener() {
			@Override
			public void onItemSelected(int pos, int actionId) {
				actionPopup.select(pos);
				if (actionId == 2) {
					StoreLinkTask.openLink(MainActivity.this, getString(R.string.link_to_app));
				} else if (actionId == 1) {
					StoreLinkTask.openLink(MainActivity.this, getString(R.string.linkto_store));
				} else if (actionId == 3) {
					// Sends the store text as a plain-text ACTION_SEND, letting the system choose
					// the receiving app.
					String shareText = getString(R.string.linkto_store_app);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(shareIntent);
				}
			}
		});
		actionPopup.setOnDismissListener(new ActionPopup.DismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		actionPopup.show(v);
	}

}
