/*
 * Stores one location fix in a private shared-preferences file. setLocation writes the latitude,
 * the longitude and the time of writing; getLocation rebuilds a Location from them; isExpired
 * compares that time with the clock. The time of saving, not the fix's own time, marks its age.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * Keeps the last location fix of the venue check, and when it was taken, in the shared preferences.
 */
public class LocationCache {

	private static final String PREFS = "location_cache";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_TIME = "time";

	public static void setLocation(Context context, Location location) {
		// Coordinates are stored as strings, which keep the full double value; apply updates the
		// in-memory preferences at once and writes the file later.
		prefs(context).edit()
				.putString(KEY_LATITUDE, String.valueOf(location.getLatitude()))
				.putString(KEY_LONGITUDE, String.valueOf(location.getLongitude()))
				.putLong(KEY_TIME, System.currentTimeMillis())
				.apply();
	}

	/**
	 * The cached location, or null when none has been cached.
	 */
	public static Location getLocation(Context context) {
		SharedPreferences prefs = prefs(context);
		// The time key marks that something is cached; the coordinates are written together with
		// it, and a missing one would read as 0.
		if (!prefs.contains(KEY_TIME)) {
			return null;
		}
		Location location = new Location("cache");
		location.setLatitude(Double.parseDouble(prefs.getString(KEY_LATITUDE, "0")));
		location.setLongitude(Double.parseDouble(prefs.getString(KEY_LONGITUDE, "0")));
		location.setTime(prefs.getLong(KEY_TIME, 0));
		return location;
	}

	/**
	 * True when no location is cached or the cached one is older than maxAgeMillis.
	 */
	public static boolean isExpired(Context context, long maxAgeMillis) {
		SharedPreferences prefs = prefs(context);
		// Example: with maxAgeMillis of 300000, a fix saved 301000 ms ago is expired and one saved
		// 299000 ms ago is not; an age exactly equal to the limit still counts as fresh.
		return !prefs.contains(KEY_TIME) || System.currentTimeMillis() - prefs.getLong(KEY_TIME, 0) > maxAgeMillis;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
