/*
 * Runs the app under Robolectric and dumps what a user would see; it asserts nothing. start builds
 * MainActivity through its full set-up, starts by hand any service the activity asked for, then
 * prints the visible view tree and every posted notification. print walks the views depth first,
 * adding two spaces of indent per level.
 */
package com.dordalor.naturerelaxingsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalor.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: does the host's part (media playback, creating MainActivity, starting the service it
 * asks for) and prints what the screen shows. Run with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		// Gives every source an empty MediaInfo, so setDataSource does not fail on sources that
		// have no registered info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric records startService calls instead of running them, so the service is built
		// and started here. A null result means the activity asked for no service.
		Intent service = shadowOf(activity).getNextStartedService();
		if (service != null)
			Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);

		System.out.println("== screen");
		print(activity.getWindow().getDecorView(), "");
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications())
			System.out.println("== notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
	}

	private static void print(View view, String indent) {
		// A hidden view (INVISIBLE or GONE) is skipped together with its whole subtree, because
		// the return also skips the children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only positive ids are looked up, because a view without an id has -1, which has no entry
		// name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with no id and no text is left out, but its children are still printed.
		if (!id.isEmpty() || !text.isEmpty())
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
