/*
 * Swaps one screen for another: replaceTopActivity starts the new screen first and then finishes
 * the current one, so back navigation never returns to it.
 */
package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between screens.
 */
public class NavigationManager {

	/**
	 * Starts the intent's screen in place of the given one, which is finished, so going back skips
	 * it.
	 */
	public static void replaceTopActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.finish();
	}
}
