// Stand-in for Google Play services' LocationServices (play-services-location), which needs the Play services app.
// The fused location is android.location.LocationManager's newest last known location of any provider,
// so a run or test sets it through the LocationManager (e.g. Robolectric's ShadowLocationManager).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		/**
		 * This runs whether or not the client is connected, while the real call requires a
		 * connected client.
		 */
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getAllProviders()) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
			return best;
		}
	}
}
