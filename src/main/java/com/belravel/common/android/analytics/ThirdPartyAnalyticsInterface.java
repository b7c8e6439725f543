package com.belravel.common.android.analytics;

import java.util.ArrayList;

/**
 * Implemented by an application context that reports events to a third-party analytics service.
 */
public interface ThirdPartyAnalyticsInterface {

	/** keysAndValues holds keys and values in alternating order. */
	void trackEventWithExtras(String eventName, ArrayList<String> keysAndValues);
}
