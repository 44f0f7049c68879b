/*
 * Exercises MainActivity under Robolectric: the sound list and the player behind each row, the
 * master volume bar, the sleep-timer dialog and countdown, the gift, rate and overflow buttons,
 * and MyService's notification. startApp gives every test a fully set-up activity. Track state is
 * read from the static SoundPlayers.players array, which is indexed like the list rows. Tests that
 * depend on the countdown poll through waitFor instead of asserting at once.
 */
package com.dordalor.naturerelaxingsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordalor.service.MyService;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startApp() {
		// This is set before the activity is built so that any player it creates accepts its data
		// source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private View row(int position) {
		// getChildAt counts only the rows that are laid out, so position matches the adapter
		// position only while the list is scrolled to its top.
		return ((ListView) view(R.id.sec3_listView1_id)).getChildAt(position);
	}

	private void press(int position) {
		row(position).findViewById(R.id.image_listView).performClick();
	}

	/** Lets the countdown's background thread run, handing its results to the main thread. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 50 times with 100 ms sleeps, about 5 seconds in all, and idles the main
		// looper after each sleep. The final assert fails the test if the condition never held.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void chooseTimer(int which) {
		view(R.id.img_setTime).performClick();
		// which is an index into the dialog's item list, so 0 is Clear Timer, 1 is 10 Min and 2 is
		// 15 Min.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void startShowsTheSoundsAndStartsTheServiceOnce() {
		ListView list = view(R.id.sec3_listView1_id);
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("Relax Nature Song 1", ((TextView) row(0).findViewById(R.id.txt_listView)).getText());
		assertEquals("Relax Nature Song 24", ((SoundItem) list.getAdapter().getItem(23)).getTitle());
		// N/A is the timer text while no countdown runs.
		assertEquals("N/A", ((TextView) view(R.id.txt_Time)).getText().toString());
		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals(MyService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// Makes ActivityManager report MyService as running. A second launch is then expected to
		// start no service at all.
		runningServices(MyService.class);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void adsShowOnlyWhileANetworkIsConnected() {
		// The ad calls only log under tag StartAppAd, so the test reads the log to see the splash
		// on the first launch.
		assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(l -> l.msg.contains("splash")));

		// Clearing the log here means only the second, offline launch is checked.
		ShadowLog.clear();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks every known network disconnected and then launches again. No line may contain
		// "would show", which covers the splash, slider and exit messages but not the resume
		// message.
		for (NetworkInfo info : connectivity.getAllNetworkInfo())
			shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().noneMatch(l -> l.msg.contains("would show")));
	}

	@Test
	public void masterVolumeBarSetsTheMusicStream() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = view(R.id.seekbar_changeVolume);
		// The bar mirrors STREAM_MUSIC: its max is the stream's maximum and its progress is the
		// current volume, so progress 3 gives volume 3.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());

		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void rowButtonPlaysAndPausesItsTrack() {
		ImageView button = row(2).findViewById(R.id.image_listView);
		SeekBar bar = row(2).findViewById(R.id.seekbar_listview);
		// A row's volume bar stays disabled while its track is not playing.
		assertFalse(bar.isEnabled());

		button.performClick();
		assertTrue(SoundPlayers.players[2].isPlaying());
		assertFalse(SoundPlayers.players[1].isPlaying());
		// A track starts looping at volume 0.5. The row button's background switches between the
		// pause and play drawables.
		assertEquals(0.5f, shadowOf(SoundPlayers.players[2]).getLeftVolume(), 0f);
		assertTrue(SoundPlayers.players[2].isLooping());
		assertEquals(R.drawable.ic_action_pause_over_video, shadowOf(button.getBackground()).getCreatedFromResId());
		assertTrue(bar.isEnabled());

		button.performClick();
		assertFalse(SoundPlayers.players[2].isPlaying());
		assertEquals(R.drawable.ic_action_play_over_video, shadowOf(button.getBackground()).getCreatedFromResId());
		assertFalse(bar.isEnabled());
	}

	@Test
	public void rowBarSetsItsTrackVolume() {
		press(1);
		((SeekBar) row(1).findViewById(R.id.seekbar_listview)).setProgress(80);
		// Progress 80 gives 0.8 on both channels, so track volume is progress / 100, and the
		// starting 0.5 corresponds to progress 50.
		assertEquals(0.8f, shadowOf(SoundPlayers.players[1]).getLeftVolume(), 0.0001f);
		assertEquals(0.8f, shadowOf(SoundPlayers.players[1]).getRightVolume(), 0.0001f);

		ListView list = view(R.id.sec3_listView1_id);
		// Reuses row 1's view for position 9, as ListView recycling does. The bar must be reset to
		// 50 for the new track, and that reset must not reach track 1, which stays at 0.8.
		View recycled = list.getAdapter().getView(9, row(1), list);
		assertEquals(50, ((SeekBar) recycled.findViewById(R.id.seekbar_listview)).getProgress());
		assertEquals(0.8f, shadowOf(SoundPlayers.players[1]).getLeftVolume(), 0.0001f);
	}

	@Test
	public void sleepTimerCountsDownAndClears() throws InterruptedException {
		final TextView time = view(R.id.txt_Time);
		chooseTimer(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Make your selection", shadowOf(dialog).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Clear Timer", "10 Min", "15 Min", "30 Min", "45 Min",
				"60 Min", "90 Min", "120 Min", "180 Min" }, shadowOf(dialog).getItems());
		// The 10 Min choice shows 10:00 once the countdown's first update reaches the main thread.
		waitFor(() -> time.getText().toString().equals("10:00"));

		chooseTimer(0);
		// Clear Timer sets N/A at once, with no waiting.
		assertEquals("N/A", time.getText().toString());
	}

	@Test
	public void clearPausesEverySoundAndStopsTheTimer() throws InterruptedException {
		press(0);
		press(3);
		chooseTimer(2);

		view(R.id.img_clear).performClick();
		assertFalse(SoundPlayers.players[0].isPlaying());
		assertFalse(SoundPlayers.players[3].isPlaying());
		// Waits longer than one tick, so a countdown that had not been stopped would have
		// rewritten the text by now.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("N/A", ((TextView) view(R.id.txt_Time)).getText().toString());
	}

	@Test
	public void backPausesSoundsClosesAndItsZeroSecondTimerPausesAgain() throws InterruptedException {
		press(0);
		activity.onBackPressed();
		assertFalse(SoundPlayers.players[0].isPlaying());
		// Besides pausing and finishing the activity, back starts a countdown, which the next
		// lines observe.
		assertTrue(activity.isFinishing());

		// The countdown started by back reaches 0 about a second later and pauses every sound.
		press(0);
		// The track is restarted so that the pending countdown has something to pause. When the
		// countdown ends, the timer text is 0:00.
		assertTrue(SoundPlayers.players[0].isPlaying());
		waitFor(() -> !SoundPlayers.players[0].isPlaying());
		assertEquals("0:00", ((TextView) view(R.id.txt_Time)).getText().toString());
	}

	@Test
	public void giftOpensEachRunningAnimation() {
		// Gift dialog entries 0 to 3 lead, in order, to animation_2 through animation_5, whose
		// images have ids im2 through im5.
		Class<?>[] screens = { animation_2.class, animation_3.class, animation_4.class, animation_5.class };
		int[] images = { R.id.im2, R.id.im3, R.id.im4, R.id.im5 };
		for (int i = 0; i < 4; i++) {
			view(R.id.img_gift).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertArrayEquals(new CharSequence[] { activity.getString(R.string.app_animation1),
					activity.getString(R.string.app_animation2), activity.getString(R.string.app_animation3),
					activity.getString(R.string.app_animation4) }, shadowOf(dialog).getItems());
			shadowOf(dialog).clickOnItem(i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());

			// Robolectric only records the started intent, so each screen is built from it. Its
			// AnimationDrawable must already be running after set-up, and back must finish the
			// screen.
			@SuppressWarnings("unchecked")
			android.app.Activity screen = Robolectric.buildActivity(
					(Class<android.app.Activity>) screens[i], intent).setup().get();
			ImageView image = screen.findViewById(images[i]);
			assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void rateOpensTheAppPageOrToastsTheError() {
		view(R.id.img_rate).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.link_to_app), intent.getDataString());

		// With activity checking on, an intent that no activity resolves throws
		// ActivityNotFoundException, and the rate button shows that exception in a toast.
		shadowOf(app).checkActivities(true);
		view(R.id.img_rate).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));
	}

	@Test
	public void overflowPopupRatesMoreAppsAndShares() {
		view(R.id.img_Overflow).performClick();
		// The overflow button shows an ActionPopup. Its content is the vertical list of TextView
		// rows built in show, and each row must have a left icon.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ViewGroup entries = (ViewGroup) popup.getContentView();
		String[] titles = new String[entries.getChildCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) entries.getChildAt(i)).getText().toString();
			assertNotNull(((TextView) entries.getChildAt(i)).getCompoundDrawables()[0]);
		}
		assertArrayEquals(new String[] { "Rate", "More App", "Share" }, titles);

		entries.getChildAt(0).performClick();
		assertEquals(activity.getString(R.string.link_to_app), shadowOf(activity).getNextStartedActivity().getDataString());
		// Rate and More App leave the popup open, so they are sticky items, while Share dismisses
		// it.
		assertTrue(popup.isShowing());

		entries.getChildAt(1).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(activity.getString(R.string.linkto_store), more.getDataString());
		assertTrue(popup.isShowing());

		entries.getChildAt(2).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.linkto_store_app), share.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(popup.isShowing());
	}

	@Test
	public void serviceNotifiesAndIsStoppedWithTheScreen() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// startCommand passes flags 0 and start id 1. The service's notification is looked up
		// under id 1337, and FLAG_NO_CLEAR keeps it when notifications are cleared.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		Notification notification = shadowOf(manager).getNotification(1337);
		assertEquals("Relaxing Sounds Playing", shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.string_run), shadowOf(notification).getContentText());
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Destroying the service must cancel its notification.
		service.destroy();
		assertEquals(0, shadowOf(manager).size());

		// A second start with id 2. With the service reported as running, destroying the activity
		// must stop the service and leave no notification.
		Robolectric.buildService(MyService.class).create().startCommand(0, 2);
		runningServices(MyService.class);
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(manager).size());
		assertEquals(MyService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Replaces ActivityManager's running-service list with serviceClass alone, which is what the
	 * activity sees when it checks for running services.
	 */
	private void runningServices(Class<?> serviceClass) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, serviceClass);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
	}
}
