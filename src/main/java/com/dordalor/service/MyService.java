/*
 * Started service whose onStart posts a persistent notification that reopens MainActivity, and
 * whose onDestroy removes all of this app's notifications. The manager is kept in a static field
 * set in onStart, so onDestroy relies on onStart having run first.
 */
package com.dordalor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dordalor.naturerelaxingsounds.MainActivity;
import com.dordalor.naturerelaxingsounds.R;

public class MyService extends Service
{
	public static NotificationManager notificationManager;
	private static Notification notification;

	@Override
	public IBinder onBind(final Intent intent)
	{
		// Returning null means clients can't bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate()
	{
	}

	@Override
	public void onStart(final Intent intent, final int startId)
	{
		final Context context = this.getBaseContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
		// stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		notification = new Notification(R.drawable.ic_launcher,
				context.getString(R.string.string_run),
				System.currentTimeMillis());
		final PendingIntent pendingIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);

		notification.setLatestEventInfo(context,
				"Relaxing Sounds Playing", context
						.getString(R.string.string_run),
				pendingIntent);

		// FLAG_NO_CLEAR keeps clear-all from removing the notification, and the fixed id 1337
		// makes a repeated start replace it rather than add another.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(1337, notification);
	}

	@Override
	public void onDestroy()
	{
		// Cancel all notifications
		notificationManager.cancelAll();
	}
}
