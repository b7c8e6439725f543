/*
 * Tests BetterC2DMManager's push handling. It covers reading tag definitions and stored choices at
 * init, saving and submitting tag changes, turning an incoming message into a notification whose
 * tap opens StatusNotificationDialogActivity, and dropping messages the interceptors reject. The
 * manager keeps static state, so setUp runs freshInit for every test, and tests that change stored
 * preferences run it again so that init re-reads them. The mock server binds a fixed port, so
 * tearDown shuts it down before the next test.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.freshInit;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.next;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.prefs;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.startServer;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BetterC2DMManagerTest
{
	private MockWebServer server;

	private Application app;

	@Before
	public void setUp() throws Exception
	{
		app = freshInit();
	}

	@After
	public void tearDown() throws Exception
	{
		if (server != null)
			server.shutdown();
	}

	@Test
	public void initReadsTheConfigAndTheStoredChoices() throws Exception
	{
		// Choices are stored as Pref plus the tag in title case, so NEWS is stored as Pref News
		// and GAME_START as Pref Game Start, while a team's chosen tag is stored under the team
		// code.
		prefs(app).edit().putBoolean("Pref News", true).putBoolean("Pref Game Start", false)
		        .putBoolean(BetterC2DMManager.PREF_GEOFENCED_PUSH_ENABLED, true).putString("CAN", "CAN_GAME").commit();
		Config.GEOFENCED_PUSH_ENABLED = true;
		freshInit();

		NotificationTags tags = BetterC2DMManager.getTagData();
		assertEquals(5, tags.size());
		NotificationTag news = BetterC2DMManager.getTag("NEWS");
		assertEquals("Breaking news", news.description);
		assertTrue(news.enabled);
		assertFalse(BetterC2DMManager.getTag("GAME_START").enabled);
		// GENERAL has no stored choice and still reads as enabled.
		assertTrue(BetterC2DMManager.getTag("GENERAL").enabled);
		assertTrue(BetterC2DMManager.getTag(BetterC2DMManager.GEOFENCED_PUSH_TAG).enabled);
		assertNull(BetterC2DMManager.getTag("NONE"));

		NotificationTags team = BetterC2DMManager.getTeamTagData("CAN");
		assertTrue(team.getTag("CAN_GAME").enabled);
		assertFalse(team.getTag("CAN_NEWS").enabled);
	}

	@Test
	public void tagSettingsAreStoredAndSubmitted() throws Exception
	{
		// No geofence config is given, so the config fetch made at app start gets 404.
		server = startServer(null);
		final PushTestSupport.Recorder recorder = new PushTestSupport.Recorder();

		BetterC2DMManager.updateSetting(new String[] { "NEWS", "FINAL_SCORE" }, new boolean[] { true, false },
		        recorder);

		assertTrue(prefs(app).getBoolean("Pref News", false));
		// FINAL_SCORE was switched off, yet its key is still written, so off choices are stored
		// too.
		assertTrue(prefs(app).contains("Pref Final Score"));
		RecordedRequest optIn = next(server);
		assertEquals("/push/optin", optIn.getPath());
		// The opt-in lists only enabled tags: NEWS from this call and GENERAL, which is already
		// on, while FINAL_SCORE is left out.
		assertEquals("NEWS,GENERAL", new JSONObject(optIn.getBody().readUtf8()).getString("tags"));
		assertEquals("/push/register", next(server).getPath());
		// waitFor idles the main looper while polling, so a result posted there reaches the
		// recorder.
		waitFor(() -> recorder.result != null);
		assertEquals("settings updated", recorder.result);
	}

	@Test
	public void thePushServicesMessageBroadcastPostsANotificationThatOpensTheDialog() throws Exception
	{
		prefs(app).edit().putString(BetterC2DMManager.PREF_REGISTRATION_KEY, "token").commit();
		freshInit();
		// The message holds a backslash followed by n, not a line break. collapse_key equal to
		// Config.APP_ID is what the interceptor test shows a message needs to be kept.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Tip-off in 10 minutes\\nCourt 2")
		        .putExtra("action", "http://127.0.0.1:8089/story").putExtra("push_id", "77").putExtra("collapse_key", Config.APP_ID);

		app.sendBroadcast(push);
		shadowOf(getMainLooper()).idle();

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
		        .getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(app.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle().toString());
		// The notification shows only the text before the escaped line break.
		assertEquals("Tip-off in 10 minutes", shadowOf(shown.get(0)).getContentText().toString());

		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		StatusNotificationDialogActivity dialog = Robolectric.buildActivity(StatusNotificationDialogActivity.class, tap)
		        .setup().get();
		// The dialog turns the escaped sequence into a real newline and shows both lines.
		assertEquals("Tip-off in 10 minutes\nCourt 2", ((TextView) dialog.findViewById(R.id.status_dialog_message)).getText().toString());
		View action = dialog.findViewById(R.id.status_dialog_action);
		assertEquals(View.VISIBLE, action.getVisibility());
		action.performClick();
		Intent opened = shadowOf(dialog).getNextStartedActivity();
		assertNotNull(opened);
		// The action url is handed on in the web activity's url extra, and the dialog finishes
		// after starting it.
		assertEquals("http://127.0.0.1:8089/story", opened.getStringExtra("Web activity extra url"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void interceptorsSuppressWhatTheyAreWrittenFor() throws Exception
	{
		BetterC2DMManager.REGISTRATION_KEY = "token";
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		BetterC2DMManager.handleIncomingMessage(app, new Intent().putExtra("message", "other app"));
		BetterC2DMManager.handleIncomingMessage(app, new Intent().putExtra("message", "m")
		        .putExtra("collapse_key", Config.APP_ID).putExtra("mp_message", "x"));
		BetterC2DMManager.handleIncomingMessage(app, new Intent().putExtra("message", "m")
		        .putExtra("collapse_key", Config.APP_ID).putExtra("source", "marketing"));
		// Three messages are each dropped: one without collapse_key, one with mp_message, and one
		// with source marketing.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		BetterC2DMManager.handleIncomingMessage(app, new Intent().putExtra("message", "m")
		        .putExtra("collapse_key", Config.APP_ID).putExtra("source", "team"));
		// The same message with source team gets through.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}
}
