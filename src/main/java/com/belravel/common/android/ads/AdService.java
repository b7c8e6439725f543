package com.belravel.common.android.ads;

/**
 * Ad settings. Ads themselves are not served by this app; these values are only handed on.
 */
public class AdService {

	/** The app id sent to ad and web content. */
	public static String PARAM_VALUE_APP_ID = "USAB";
	/** Whether ad requests may carry the device location. */
	public static boolean LOCATION_ADS_ENABLED = false;
}
