/*
 * Drives the geofenced push path end to end in Robolectric, with a mock server serving one
 * geofence. App start fetches the fence config and caches it to a file. The server is then shut
 * down and the in-memory config cleared, so the service can only use the cached file. Three pushes
 * follow, each after a simulated GPS fix: one inside the fence, one outside, then one inside
 * again. The test checks that only the inside pushes raise notifications.
 */
package com.belravel.nba.mobile.push;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.PushTestSupport;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

import static com.belravel.nba.mobile.c2dm.PushTestSupport.freshInit;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.prefs;
import static com.belravel.nba.mobile.c2dm.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeofencedPushIntentServiceTest
{
	/**
	 * One circular fence with id "arena" and a 300 m radius. Every push in the test names this id.
	 */
	private static final String FENCES = "<GeofencesConfig><Geofences><Geofence><ID>arena</ID><Name>Arena</Name>"
	        + "<CircularRegion><Center><Latitude>40.7505</Latitude><Longitude>-73.9934</Longitude></Center>"
	        + "<Radius>300</Radius></CircularRegion></Geofence></Geofences></GeofencesConfig>";

	private static MockWebServer server;

	/** Up before the app starts, which fetches the geofence config from it. */
	@BeforeClass
	public static void startServer() throws Exception
	{
		// The server has to be up before freshInit starts the app, since app start requests the
		// config from it.
		server = PushTestSupport.startServer(FENCES);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		server.shutdown();
	}

	@Test
	public void theAppStartCachesTheGeofenceConfigAndAGeofencedPushShowsOnlyInsideTheFence() throws Exception
	{
		final Application app = freshInit();
		final File cache = new File(app.getFilesDir(), "geofence_config.ser");
		// Waits for both the cache file to have content and the config to be parsed in memory.
		// Either one alone could be observed before the other.
		waitFor(() -> cache.length() > 0 && GeofencedPushManager.config != null);
		Thread.sleep(200); // lets the writer close the file
		assertEquals("arena", GeofencedPushManager.config.geofences.get(0).id);
		// Once the server is stopped, any later config lookup has to come from the cache file and
		// cannot quietly refetch.
		server.shutdown();
		GeofencedPushManager.config = null; // the service reads the cached file back

		// These three settings, the location permission, the enabled flag and a non-null
		// registration key, are set up before any push is sent.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		prefs(app).edit().putBoolean(BetterC2DMManager.PREF_GEOFENCED_PUSH_ENABLED, true).commit();
		BetterC2DMManager.REGISTRATION_KEY = "token";
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// one service handles the pushes in turn, as the system hands them to it
		GeofencedPushIntentService service = Robolectric.buildService(GeofencedPushIntentService.class).create().get();
		// The first fix is about 0.0005° of latitude and 0.0004° of longitude from the centre,
		// roughly 55 m and 34 m, so well inside 300 m, and one notification appears.
		geoPush(app, service, 40.7510, -73.9930, "Welcome to the arena");
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The second fix is about 0.05° of latitude, more than 5 km north, so it is outside the
		// fence and the count stays at 1.
		geoPush(app, service, 40.8000, -73.9000, "Tip-off soon");
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// Back inside the fence, so a second notification is added. The check below reads its text
		// to confirm the newest push was shown.
		geoPush(app, service, 40.7510, -73.9930, "Halftime offers");
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		assertEquals("Halftime offers", shadowOf(nm).getAllNotifications().get(1).extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * Moves the simulated GPS position, delivers the push through BetterC2DMManager, asserts that
	 * this started GeofencedPushIntentService, and then runs that intent on the shared service by
	 * hand, because Robolectric only records started services.
	 */
	private void geoPush(Application app, GeofencedPushIntentService service, double lat, double lon, String text)
	{
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		// A 10 m accuracy and the current timestamp make the simulated fix look fresh and precise.
		loc.setAccuracy(10);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);

		// The geofence id has to match the cached fence's id. The collapse key is set to
		// Config.APP_ID.
		BetterC2DMManager.handleIncomingMessage(app, new Intent().putExtra("message", text)
		        .putExtra("ycType", "GEO-1").putExtra("ycGeofenceId", "arena").putExtra("collapse_key", Config.APP_ID));
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started.getComponent().getClassName().endsWith("GeofencedPushIntentService"));
		service.onHandleIntent(started);
	}
}
