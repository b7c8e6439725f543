/*
 * Subclasses build the Intent in intentForUrl. resolveUrl starts it with the given Context only
 * for LAUNCH and returns it either way, and the Activity overload always launches.
 */
package com.belravel.common.integration.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;

/**
 * Turns a link into the Intent of the screen that shows it, and starts it unless told not to.
 */
public abstract class URLResolver {

	public enum LaunchType {
		LAUNCH,
		DO_NOT_LAUNCH
	}

	protected abstract Intent intentForUrl(YCUrl url, Context context);

	public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType) {
		Intent intent = intentForUrl(url, context);
		if (launchType == LaunchType.LAUNCH) {
			context.startActivity(intent);
		}
		return intent;
	}

	public Intent resolveUrl(YCUrl url, Activity activity) {
		return resolveUrl(url, activity, LaunchType.LAUNCH);
	}
}
