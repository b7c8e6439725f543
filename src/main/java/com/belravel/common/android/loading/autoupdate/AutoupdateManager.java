package com.belravel.common.android.loading.autoupdate;

/**
 * Settings of the periodic reload of screens that ask for it.
 */
public class AutoupdateManager {

	/**
	 * Time between two reloads, in milliseconds.
	 */
	public static long AUTOUPDATE_PERIOD = 30000;
}
