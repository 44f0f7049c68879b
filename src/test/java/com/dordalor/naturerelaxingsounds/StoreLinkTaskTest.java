/*
 * Checks StoreLinkTask against a local HTTP server that answers 200 for /page and 404 for every
 * other path, always with an empty body. opened starts a task for one path and polls for about 5
 * seconds, idling the main looper, until the activity starts an intent or a toast appears. A page
 * that answers must open the market search for the publisher name, and a 404 must open the
 * fallback URL. With showProgress false, the test expects the internet-error toast instead of
 * either.
 */
package com.dordalor.naturerelaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTaskTest {

	private HttpServer server;
	private String base;
	private Activity activity;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends the status code with no response body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page") ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Intent opened(String path, boolean showProgress) throws InterruptedException {
		new StoreLinkTask(activity, base + path, showProgress, false, "Dordalor", "https://fallback.test/")
				.execute();
		Intent intent = null;
		// The loop stops at the first started activity or at any toast. In the toast case it
		// returns null.
		for (int i = 0; i < 50 && intent == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void answeringPageOpensThePublisherElseTheFallbackOrTheError() throws InterruptedException {
		assertEquals("market://search?q=pub:Dordalor", opened("/page", true).getDataString());
		assertEquals("https://fallback.test/", opened("/missing", true).getDataString());

		opened("/page", false);
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(activity.getString(R.string.string_internet_error), ShadowToast.getTextOfLatestToast());
	}
}
