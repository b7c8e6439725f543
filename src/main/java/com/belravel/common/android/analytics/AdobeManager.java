/*
 * Holds a global flag and a callback interface: a LoadingActivity that implements
 * LoadingAdobeTracker is asked for its extra variables in loadedAdobeExtraVarsReady, which then
 * logs them.
 */
package com.belravel.common.android.analytics;

import java.util.HashMap;

/**
 * Switch for Adobe analytics, which this app does not ship: screens check ADOBE_ENABLED before
 * telling their loading activity that their extra variables are ready.
 */
public class AdobeManager {

	public static boolean ADOBE_ENABLED = false;

	/** A screen that hands extra variables to Adobe once its data has loaded. */
	public interface LoadingAdobeTracker {
		HashMap<String, Object> getLoadedAdobeExtraVars();
	}
}
