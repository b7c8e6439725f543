/*
 * Tests GeoFencedVenueActivity's fence check through FencedCameraSelectionActivity, which is built
 * but never taken through its lifecycle. The first test writes locations straight into
 * LocationCache and checks userIsInVenue and cache expiry. The second simulates a device fix and
 * calls venueCheck with permission denied, then granted. Listener callbacks are collected in a
 * queue so the test can wait for each result.
 */
package com.belravel.common.android.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoFencedVenueActivityTest {

	/**
	 * The fix is stamped with the current time, so a fresh cache entry counts as not expired.
	 */
	private static Location at(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		return loc;
	}

	@Test
	public void theFenceJudgesTheCachedLocationAndTheCacheExpires() throws Exception {
		GeoFencedVenueActivity venue = Robolectric.buildActivity(FencedCameraSelectionActivity.class).get();
		// With nothing cached, the user counts as outside and the cache as expired.
		assertFalse(venue.userIsInVenue());
		assertTrue(LocationCache.isExpired(venue, 60000));

		LocationCache.setLocation(venue, at(39.9030, -75.1720)); // 200 m from the venue centre
		assertTrue(venue.userIsInVenue());
		assertFalse(LocationCache.isExpired(venue, 60000));
		LocationCache.setLocation(venue, at(39.9070, -75.1720)); // 640 m, past the 500 m radius
		assertFalse(venue.userIsInVenue());
		// Sleeping 20 ms makes the 10 ms limit pass for the fix cached above.
		Thread.sleep(20);
		assertTrue(LocationCache.isExpired(venue, 10));
	}

	@Test
	public void venueCheckTakesTheDeviceLocationOnlyWithPermission() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(39.9030, -75.1720));
		GeoFencedVenueActivity venue = Robolectric.buildActivity(FencedCameraSelectionActivity.class).get();
		// Each callback adds "isFirstUpdate inFence". poll waits up to 10 s and returns null on
		// timeout, which fails the equals.
		final LinkedBlockingQueue<String> updates = new LinkedBlockingQueue<String>();
		GeoFencedVenueActivity.LocationUpdateListener listener = new GeoFencedVenueActivity.LocationUpdateListener() {
			@Override
			public void onLocationUpdated(boolean isFirstUpdate, boolean userIsInVenueFence) {
				updates.add(isFirstUpdate + " " + userIsInVenueFence);
			}
		};

		// With both location permissions denied, the first update reports outside and nothing is
		// cached.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		venue.venueCheck(false, false, listener, false);
		assertEquals("true false", updates.poll(10, TimeUnit.SECONDS));
		assertNull(LocationCache.getLocation(venue));

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		venue.venueCheck(false, false, listener, false);
		// With fine location granted, the simulated fix 200 m from the centre is read and cached.
		// This second call reports inside, not first, and the cache is fresh.
		assertEquals("false true", updates.poll(10, TimeUnit.SECONDS));
		assertFalse(LocationCache.isExpired(venue, 60000));
	}
}
