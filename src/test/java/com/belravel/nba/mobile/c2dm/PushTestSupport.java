/*
 * Helpers shared by the push tests. freshInit clears the manager's cached preferences and
 * reinitialises it, and startServer stands up the mock push and config server on the fixed port.
 * next pulls the next push request from that server. waitFor polls a condition while idling the
 * main looper, so posted callbacks, such as those reaching a Recorder, can run.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the push tests: a fresh manager state per test, and waiting with the main looper idled. */
public class PushTestSupport
{
	public interface Cond
	{
		boolean holds();
	}

	/** Drops the preferences the manager cached from an earlier test's context, then runs init. */
	public static Application freshInit() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Field prefs = BetterC2DMManager.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		// Both arguments are null: the field is static, and clearing it lets init load the
		// preferences from this test's context.
		prefs.set(null, null);
		BetterC2DMManager.init(app);
		return app;
	}

	/** Keeps the last outcome the manager reported. */
	public static class Recorder implements BetterC2DMManager.RegistrationListener
	{
		/**
		 * Marked volatile so a value written on another thread is seen by waitFor's polling.
		 */
		public volatile Object result;

		public void onRegistrationSuccess(BetterC2DMManager.C2DMCode doneCode) { result = doneCode; }
		public void onRegistrationError(BetterC2DMManager.C2DMCode doneCode) { result = doneCode; }
		public void onSettingsUpdateSuccess() { result = "settings updated"; }
		public void onSettingsUpdateError() { result = "settings error"; }
	}

	/**
	 * A server on the app's port, where its push, config and analytics urls point, answering 200. Each app start
	 * fetches the geofence config from that port: the fetch gets the given config (404 when null).
	 */
	public static MockWebServer startServer(final String geofences) throws IOException
	{
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher()
		{
			@Override
			public MockResponse dispatch(RecordedRequest request)
			{
				// Push and analytics requests get an empty 200 response.
				if (!request.getPath().startsWith("/config/"))
					return new MockResponse();
				return geofences == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(geofences);
			}
		});
		// The port is fixed, so only one such server can run at a time and each test must shut it
		// down.
		server.start(InetAddress.getByName("127.0.0.1"), 8089);
		return server;
	}

	/** The next request to the push server, leaving out the config fetches and analytics reports of app starts. */
	public static RecordedRequest next(MockWebServer server) throws InterruptedException
	{
		RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
		// Skips non-push requests by recursing, and returns null when ten seconds pass with
		// nothing queued.
		return request != null && !request.getPath().startsWith("/push/") ? next(server) : request;
	}

	public static android.content.SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, 0);
	}

	public static void waitFor(Cond cond) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		// Gives up after ten seconds without failing, which leaves the caller's next assertion to
		// report the timeout.
		while (!cond.holds() && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}
}
