/*
 * Static fields that the Application and tests set and any code reads. Nothing here fills them, so
 * BASE_URL stays null until the Application's onCreate assigns it, and the flags start false.
 */
package com.belravel.common.android.util.config;

/**
 * App-wide settings shared by the common code. The Application fills BASE_URL from the base_url
 * string resource; tests point it at their own server.
 */
public class BaseConfig {

	/** Feed server base URL, ending with '/'. */
	public static String BASE_URL;

	/** The device is a tablet (large screen). */
	public static boolean isTABLET = false;
	/** The build is the tablet edition of the app. */
	public static boolean isTabletApp = false;
	/** Canned (demo) mode: no live services are contacted for sharing or venue checks. */
	public static boolean CANNED = false;
	public static boolean isBB10 = false;
	public static boolean VENUE_HAS_4G = false;
	public static boolean MODE_4G_VENUE_CHECK = false;

	/**
	 * The feed base URL. There is one feed server for every league, so the override league does
	 * not change it.
	 */
	public static String getBaseUrl(String overrideLeague) {
		// Returns BASE_URL whatever league is passed, and null if it was never set.
		return BASE_URL;
	}
}
