/*
 * Opens a Play Store page for the app, either this app's page or a publisher search. When
 * showProgress is set, it first probes a store URL on a background thread with an HTTP GET and
 * shows a progress dialog meanwhile. If the probe fails or the market intent throws, it opens
 * fallbackUrl instead. The static openLink is the direct path MainActivity uses: it fires an
 * ACTION_VIEW intent and shows the exception text in a TimedToast if that fails.
 */
package com.dordalor.naturerelaxingsounds;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StoreLinkTask extends AsyncTask<Object, Void, Object> {
	private String url;
	private boolean showProgress;
	private boolean openOwnApp;
	private Context context;
	private ProgressDialog progressDialog;
	private String publisherName;
	private String fallbackUrl;

	public StoreLinkTask(Context context, String url, boolean showProgress, boolean openOwnApp,
			String publisherName, String fallbackUrl) {
		this.context = context;
		this.url = url;
		this.showProgress = showProgress;
		this.openOwnApp = openOwnApp;
		this.publisherName = publisherName;
		this.fallbackUrl = fallbackUrl;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return checkLink();
	}

	@Override
	protected void onPostExecute(Object result) {
		// checkLink assigns flag on every path, so the unboxing never sees null.
		boolean reachable = (Boolean) result;
		// Equivalent to !showProgress && !reachable. With showProgress false no request is made
		// and reachable is always false, so only the internet-error toast appears and nothing
		// opens.
		if (!(showProgress || reachable)) {
			new TimedToast(context, context.getString(R.string.string_internet_error), 5);
		} else if (reachable) {
			// When the probe succeeded, opens either this package's market details page or a
			// market search for publisherName. Either one falls back to fallbackUrl if starting
			// the activity throws.
			if (openOwnApp) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				} catch (Exception e) {
					e.printStackTrace();
					openLink(context, fallbackUrl);
				}
			} else {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:" + publisherName)));
				} catch (Exception e) {
					e.printStackTrace();
					openLink(context, fallbackUrl);
				}
			}
		} else {
			openLink(context, fallbackUrl);
		}
		// Runs after every branch, so the dialog shown in onPreExecute is always closed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading...");
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}
	}

	// Checks whether the store page answers with HTTP 200
	private Boolean checkLink() {
		Boolean flag;
		// No request is made unless showProgress is set; the result is then simply false.
		if (!showProgress) {
			flag = false;
		} else {
			if (openOwnApp) {
				// Overwrites url with this app's store page. publisherName is cleared because the
				// openOwnApp branch never uses it.
				url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
				publisherName = null;
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("GET");
				connection.connect();

				// Only status 200 counts as reachable. Any other code, or an IOException such as
				// an unknown host, gives false.
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				if (responseCode != 200) {
					flag = false;
				} else {
					flag = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Static helper that does not depend on a task instance. Any failure, including a null or
	 * unparsable link or no activity to handle it, shows the exception text for 4 (TimedToast
	 * units).
	 */
	public static void openLink(Context context, String s) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
		} catch (Exception e) {
			e.printStackTrace();
			new TimedToast(context, e.toString(), 4);
		}
	}

}
