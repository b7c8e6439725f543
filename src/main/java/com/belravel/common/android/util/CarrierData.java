/*
 * Reads the network operator name from the system telephony service, using the context held by
 * ConfigLoader.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belravel.common.android.util.config.ConfigLoader;

/**
 * The mobile network operator the device is on.
 */
public class CarrierData {

	/**
	 * The operator's name. Throws IllegalArgumentException when the device reports none.
	 */
	public static String getCarrierString() {
		TelephonyManager tm = (TelephonyManager) ConfigLoader.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		// A missing TelephonyManager and an empty name both end here, so callers never receive
		// null or an empty string.
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("No carrier");
		}
		return name;
	}
}
