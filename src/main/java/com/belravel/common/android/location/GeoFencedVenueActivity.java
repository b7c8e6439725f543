/*
 * Adds a venue check to the loading screen. onCreate inflates the overlay layout into the content
 * frame after the base screen has dispatched its first load. venueCheck starts a thread that, when
 * a location permission is granted, connects to Google Play location services and stores the last
 * known fix in LocationCache. It then decides from the cached fix whether the user is inside the
 * fence and reports the result to analytics, the spinner and the listener. refresh combines a
 * reload with an optional new fix, and onClick leaves the refresh button to the subclass.
 */
package com.belravel.common.android.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.usa.usab.R;

/**
 * A loading screen whose content is meant for users inside the venue. venueCheck takes the device
 * location, caches it in LocationCache and tells the listener whether it lies inside the venue
 * fence: a circle given by the venue_latitude, venue_longitude and venue_radius_meters strings.
 * The overlay views (hidden at first) lie over the screen's content, for the subclass to show
 * outside the venue.
 */
public abstract class GeoFencedVenueActivity extends LoadingActivity {

	/**
	 * How long a cached location counts as fresh.
	 */
	protected static final long CACHE_EXPIRATION_MILLIS = 5 * 60 * 1000;

	/**
	 * Called on the venue-check thread, not the main thread, so an implementation must post any
	 * changes to views.
	 */
	public interface LocationUpdateListener {
		void onLocationUpdated(boolean isFirstUpdate, boolean userIsInVenueFence);
	}

	protected View overlayView;
	protected TextView overlayLabel;
	protected ImageView overlayLogo;
	protected ImageView overlaySponsor;

	/**
	 * Set on the check thread and read when the next check starts; it tells the first completed
	 * update apart from later ones.
	 */
	private boolean hadLocationUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain yinz_content_frame by now; otherwise content is null and the
		// next lines fail.
		ViewGroup content = (ViewGroup) findViewById(R.id.yinz_content_frame);
		// Attaching to the frame adds the overlay after the content that is already in it.
		inflate.inflate(R.layout.geofenced_venue_overlay, content, true);
		overlayView = content.findViewById(R.id.venue_overlay);
		overlayLabel = (TextView) overlayView.findViewById(R.id.venue_overlay_label);
		overlayLogo = (ImageView) overlayView.findViewById(R.id.venue_overlay_logo);
		overlaySponsor = (ImageView) overlayView.findViewById(R.id.venue_overlay_sponsor);
	}

	/**
	 * Takes the device location on a background thread, caches it, and then calls the listener
	 * (on that thread) with whether the user is inside the venue fence.
	 *
	 * @param showSpinner                   show the loading spinner until the update
	 * @param showSpinnerOnFirstUpdateOnly  show it only while no update has arrived yet
	 * @param listener                      told of the update; may be null
	 * @param killSpinner                   hide the spinner when the update arrives
	 */
	protected void venueCheck(boolean showSpinner, boolean showSpinnerOnFirstUpdateOnly,
			final LocationUpdateListener listener, final boolean killSpinner) {
		// Example: with showSpinner and showSpinnerOnFirstUpdateOnly both true, only checks made
		// before any update has arrived show the spinner; with the second flag false, every check
		// shows it.
		if (showSpinner && !(showSpinnerOnFirstUpdateOnly && hadLocationUpdate)) {
			showLoadingSpinner();
		}
		new Thread() {
			@Override
			public void run() {
				Location location = null;
				// Without a location permission no fix can be taken; the cached one stays.
				if (ContextCompat.checkSelfPermission(GeoFencedVenueActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(GeoFencedVenueActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					GoogleApiClient client = new GoogleApiClient.Builder(GeoFencedVenueActivity.this)
							.addApi(LocationServices.API)
							.build();
					// blockingConnect waits on the calling thread, which is why the check runs on
					// its own thread.
					client.blockingConnect();
					// getLastLocation can return null, for example when no fix is known; the cache
					// is then left as it was.
					location = LocationServices.FusedLocationApi.getLastLocation(client);
				}
				// Only a real fix is cached, so a failed lookup keeps the older cached fix, and
				// the fence test uses it whatever its age.
				if (location != null) {
					LocationCache.setLocation(GeoFencedVenueActivity.this, location);
				}
				// Read before the flag is set, so exactly the first completed check reports
				// isFirstUpdate as true.
				boolean isFirstUpdate = !hadLocationUpdate;
				hadLocationUpdate = true;
				boolean inVenue = userIsInVenue();
				// Reporting is off by default; a subclass that returns true from
				// reportLocationParameters sends the result with the page-load record.
				if (reportLocationParameters()) {
					AnalyticsManager.loadedPageLoad(analyticsKeyPageLoad, inVenue);
				}
				// When killSpinner is false, the spinner is left for the listener or a later check
				// to hide.
				if (killSpinner) {
					hideSpinner();
				}
				if (listener != null) {
					listener.onLocationUpdated(isFirstUpdate, inVenue);
				}
			}
		}.start();
	}

	/**
	 * Whether the cached location lies inside the venue fence; false when none is cached.
	 */
	protected boolean userIsInVenue() {
		Location location = LocationCache.getLocation(this);
		if (location == null) {
			return false;
		}
		float[] distance = new float[1];
		// distanceBetween writes the distance in meters into distance[0].
		Location.distanceBetween(location.getLatitude(), location.getLongitude(),
				Double.parseDouble(getString(R.string.venue_latitude)),
				Double.parseDouble(getString(R.string.venue_longitude)), distance);
		// Example: with a radius string of 200, a fix 150 m from the venue point is inside and one
		// 250 m away is outside; a fix exactly on the boundary counts as inside. parseDouble and
		// parseFloat throw if the strings are not numbers.
		return distance[0] <= Float.parseFloat(getString(R.string.venue_radius_meters));
	}

	/**
	 * The venue status in words, for the log.
	 */
	protected String venueStatus() {
		// Checked first so that an empty cache reads as no location rather than as outside the
		// venue.
		if (LocationCache.getLocation(this) == null) {
			return "no location";
		}
		return userIsInVenue() ? "in venue" : "outside venue";
	}

	/**
	 * Reloads the screen (see dispatchLoad); without showSpinner the load runs without the spinner.
	 */
	protected void refresh(boolean force, boolean showSpinner) {
		// dispatchLoad shows the spinner when it loads; hiding it straight after keeps a
		// background refresh silent.
		dispatchLoad(force);
		if (!showSpinner) {
			hideSpinner();
		}
		// The fix runs alongside the load with no listener and no spinner, so it only updates the
		// cache and any analytics report.
		if (requestPositionFixWithLoad()) {
			venueCheck(false, false, null, false);
		}
	}

	/**
	 * A venue screen reloads through refresh() when its refresh button is tapped, so the base's own
	 * reload of that button is skipped.
	 */
	@Override
	public void onClick(View view) {
		// A tap on the refresh button does nothing here, so a subclass must handle it.
		if (view != refreshButton) {
			super.onClick(view);
		}
	}

	/**
	 * Whether every refresh also takes a new location fix.
	 */
	protected boolean requestPositionFixWithLoad() {
		return false;
	}

	/**
	 * Whether the page load reports the in-venue result to analytics.
	 */
	protected boolean reportLocationParameters() {
		return false;
	}

	/**
	 * Ads are not served by this app (see AdService), so there is no ad to update.
	 */
	protected void updateAd(boolean useLocation) {
	}

	protected void showLoadingSpinner() {
		showSpinner();
	}

	/**
	 * May be called from any thread.
	 */
	protected void hideSpinner() {
		postHideSpinner();
	}
}
