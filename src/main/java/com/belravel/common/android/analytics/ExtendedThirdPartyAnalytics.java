/*
 * Lets shared screens report to the app's analytics: extras are built from screen data with
 * assembleExtras and then handed to startPageView.
 */
package com.belravel.common.android.analytics;

import java.util.HashMap;

/**
 * Implemented by an Application that reports page views to a third-party analytics service.
 */
public interface ExtendedThirdPartyAnalytics {

	HashMap<String, Object> assembleExtras(Object data);

	void startPageView(String page, HashMap<String, Object> extras);
}
