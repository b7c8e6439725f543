/*
 * Checks both directions of push opt-in, from the manager call to the requests the push server
 * receives. `BetterC2DMManager.optIn` only starts `RegistrationIntentService` with a Register or
 * Unregister extra. Each test takes that started intent from the shadow application and runs
 * `onHandleIntent` itself on the test thread. It then checks the stored token, the recorded
 * requests in the order they arrived, and the result code handed to the `Recorder`. Each test must
 * assign `server`, because `tearDown` shuts it down.
 */
package com.belravel.nba.mobile.gcm;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.belravel.nba.mobile.c2dm.PushTestSupport.Recorder;

import static com.belravel.nba.mobile.c2dm.PushTestSupport.freshInit;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.next;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.prefs;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.startServer;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest
{
	/**
	 * Set by `startServer` in each test and shut down after it.
	 */
	private MockWebServer server;

	@After
	public void tearDown() throws Exception
	{
		server.shutdown();
	}

	@Test
	public void optInRegistersAndPostsToThePushServer() throws Exception
	{
		Application app = freshInit();
		// Gives the secure settings a fixed Android id before opt-in runs, so the registration has
		// a device id to read.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		server = startServer(null);
		final Recorder recorder = new Recorder();

		// Opt-in does not register by itself; it only queues the service start that the next lines
		// pick up and run by hand.
		BetterC2DMManager.optIn(true, recorder);
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started.getBooleanExtra("RegIntentService Register", false));
		// Runs the service's work synchronously, so the token and the requests exist once this
		// returns.
		Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);

		String token = prefs(app).getString(BetterC2DMManager.PREF_REGISTRATION_KEY, null);
		assertNotNull(token);
		assertEquals(token, BetterC2DMManager.REGISTRATION_KEY);
		// `next` yields requests in arrival order, so the opt-in post must come before the
		// register post.
		RecordedRequest optIn = next(server);
		assertEquals("/push/optin", optIn.getPath());
		JSONObject body = new JSONObject(optIn.getBody().readUtf8());
		assertEquals(token, body.getString("token"));
		assertEquals("ANDROID", body.getString("platform"));
		assertEquals(BetterC2DMManager.REGISTRATION_DEVICE_ID, body.getString("id"));
		assertEquals("/push/register", next(server).getPath());
		// The success code reaches the recorder asynchronously, so the test polls for it before
		// asserting.
		waitFor(() -> recorder.result != null);
		assertEquals(BetterC2DMManager.C2DMCode.REGISTRATION_SUCCESS, recorder.result);
		assertTrue(prefs(app).getBoolean(BetterC2DMManager.PREF_HAS_GCM_UPGRADE, false));
	}

	@Test
	public void optOutPostsToTheOptOutPath() throws Exception
	{
		Application app = freshInit();
		// Seeds a stored token so the opt-out body has a known value to carry.
		prefs(app).edit().putString(BetterC2DMManager.PREF_REGISTRATION_KEY, "old token").commit();
		server = startServer(null);
		final Recorder recorder = new Recorder();

		BetterC2DMManager.optIn(false, recorder);
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started.getBooleanExtra("RegIntentService Unregister", false));
		Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);

		// Checked without waiting, unlike opt-in, so the unregister result is already set when
		// `onHandleIntent` returns.
		assertEquals(BetterC2DMManager.C2DMCode.UNREGISTRATION_SUCCESS, recorder.result);
		RecordedRequest optOut = next(server);
		assertEquals("/push/optout", optOut.getPath());
		assertEquals("old token", new JSONObject(optOut.getBody().readUtf8()).getString("token"));
	}
}
