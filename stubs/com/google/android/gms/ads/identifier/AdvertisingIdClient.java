// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier). There are
// no Play services here, so the lookup always fails as it does on a device without them.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		throw new GooglePlayServicesNotAvailableException(1);
	}

	/**
	 * The Play services Info also carries the limit-ad-tracking flag. This one holds only the id.
	 */
	public static final class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
