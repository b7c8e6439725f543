// Stand-in for the legacy Google Analytics for Android SDK v1 tracker (libGoogleAnalytics.jar),
// which is not served here. Only the members AnalyticsManager calls; nothing is sent anywhere.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public boolean dispatch() {
		return false;
	}

	public void stop() {
	}
}
