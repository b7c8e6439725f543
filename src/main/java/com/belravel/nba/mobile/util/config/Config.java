/*
 * Holds app-wide static settings. Each isXApp check calls equals on its fixed name with LEAGUE as
 * the argument, so a null LEAGUE makes every check false instead of throwing. Because the names
 * all differ, at most one check can be true at a time.
 */
package com.belravel.nba.mobile.util.config;

import com.belravel.common.android.util.config.BaseConfig;

/**
 * This app's settings: which league it serves and its feature flags.
 */
public class Config extends BaseConfig {

	/** The league this build serves; the isXApp() checks compare against it. */
	public static String LEAGUE = "USAB";
	/** Sent with push registrations; a push whose collapse key differs is not for this app. */
	public static String APP_ID = "USAB";
	/** Version of the app's bundled art, handed to the titlebar with its icons. */
	public static int RESOURCE_VERSION = 1;

	public static boolean LIVE_VIDEO_OVERLAY_USE_SPONSOR = false;
	public static boolean GEOFENCED_PUSH_ENABLED = true;

	/** The league whose data is shown in a multi-league app; null or "" means this app's own. */
	public static String currentOverrideLeague = null;

	/**
	 * Returns the field as it is, with no fallback to LEAGUE.
	 */
	public static String getCurrentOverrideLeague() {
		return currentOverrideLeague;
	}

	public static boolean isNBADLeagueApp() {
		// With LEAGUE set to "USAB", this check and every other one below return false.
		return "NBAD".equals(LEAGUE);
	}

	public static boolean isNHLApp() {
		return "NHL".equals(LEAGUE);
	}

	public static boolean isAHLApp() {
		return "AHL".equals(LEAGUE);
	}

	public static boolean isNCAAApp() {
		return "NCAA".equals(LEAGUE);
	}

	public static boolean isAFLApp() {
		return "AFL".equals(LEAGUE);
	}

	public static boolean isBigEastApp() {
		return "BIGEAST".equals(LEAGUE);
	}

	public static boolean isNBLApp() {
		return "NBL".equals(LEAGUE);
	}

	public static boolean isAucklandNinesApp() {
		return "AUCKLAND9S".equals(LEAGUE);
	}

	public static boolean isMLSApp() {
		return "MLS".equals(LEAGUE);
	}

	public static boolean isNFLApp() {
		return "NFL".equals(LEAGUE);
	}
}
