/*
 * Handles a push intent tied to a geofence and shows the notification only when the device's last
 * known location lies inside that fence. onHandleIntent connects synchronously to Google Play
 * location services and reads the location through onConnected. It then copies the message fields
 * from BetterC2DMManager extras and looks up the fence by id in GeofencedPushManager's config. The
 * location, fence and message fields are instance state shared by onHandleIntent and onConnected,
 * so onConnected has to run after the client has connected. The client is built once and
 * disconnected in onDestroy.
 */
package com.belravel.nba.mobile.push;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

public class GeofencedPushIntentService extends IntentService 
												implements GoogleApiClient.ConnectionCallbacks,
												GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Only the connection-failed listener is registered on this client, so a successful connection
	 * is not reported through a callback and onConnected is called directly instead.
	 */
	GoogleApiClient mGoogleApiClient;
	
	private String message;
	private String gameId;
	private String sound;
	private String tag;
	private String action;
	private String push_id;

	/**
	 * Holds the fused provider's last known location, which stays null when location permission is
	 * missing or no fix exists.
	 */
	private Location loc;
	private GeofencesConfig.Geofence fence;
	private String geofenceId;
	
	public GeofencedPushIntentService(String name) {
		super(name);
	}

	/**
	 * The system creates services through a public no-argument constructor, and this constructor
	 * supplies the worker thread name.
	 */
	public GeofencedPushIntentService() {
		 super("GeofencedPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DLog.v("GEOFENCE", "In onHandleIntent");
		
		// IntentService handles intents one after another on the same instance while it is alive,
		// so the client is built only for the first intent and reused for later ones.
		if( mGoogleApiClient == null )
		mGoogleApiClient = new GoogleApiClient.Builder(this)
								              .addOnConnectionFailedListener(this)
								              .addApi(LocationServices.API)
								              .build();
		
		// Blocks the worker thread until the connection attempt finishes; IntentService work runs
		// off the main thread, so blocking here is allowed.
		mGoogleApiClient.blockingConnect();
		// The location is read here, on this thread, before this push's fields are set: no
		// callback on the main thread reads them while they change. The fence and location of an
		// earlier push are cleared first, so this call only reads the location.
		fence = null;
		loc = null;
		onConnected(null);
		
		// FIELD_YC_ALERT takes precedence over FIELD_MESSAGE, and a missing message becomes an
		// empty string, so displayMessage never receives a null message.
		if (intent.hasExtra(BetterC2DMManager.FIELD_YC_ALERT))
			message = intent.getStringExtra(BetterC2DMManager.FIELD_YC_ALERT);
		else
			message = intent.getStringExtra(BetterC2DMManager.FIELD_MESSAGE);
		
		if (message == null)
			message = "";
		
		gameId = intent.getStringExtra(BetterC2DMManager.FIELD_GAME_ID);

		// Uses the same precedence for the sound: FIELD_YC_SOUND when present, otherwise
		// FIELD_SOUND, which may be null.
		if (intent.hasExtra(BetterC2DMManager.FIELD_YC_SOUND))
			sound = intent.getStringExtra(BetterC2DMManager.FIELD_YC_SOUND);
		else
			sound = intent.getStringExtra(BetterC2DMManager.FIELD_SOUND);
		
		tag = intent.getStringExtra(BetterC2DMManager.FIELD_TAG);
		action = intent.getStringExtra(BetterC2DMManager.FIELD_ACTION);
		push_id = intent.getStringExtra(BetterC2DMManager.PUSH_ID);
		geofenceId = intent.getStringExtra(BetterC2DMManager.FIELD_GEOFENCE_ID);

        DLog.v("GEOFENCE", "geofenceId = "+geofenceId);

        // getConfig may read the cached file or go to the network, which this worker thread can
        // do. A null config or an unknown id leaves fence null.
        GeofencesConfig config = GeofencedPushManager.getConfig(this);
        fence = config != null ? config.getGeofenceForId(geofenceId) : null;

		// The check needs both the fence and the location; without either, nothing is shown and
		// the log records which one was missing.
		if( fence != null && loc != null ){

			DLog.v("GEOFENCE", "Fence name: "+fence.name+", id: "+fence.id);
			DLog.v("GEOFENCE", "loc lat: "+loc.getLatitude()+" + lon: "+loc.getLongitude() + " accuracy: "+loc.getAccuracy() );
			
			if( fence.contains(loc) ){
				DLog.v("GEOFENCE", "Inside geofence in onHandleIntent");
				BetterC2DMManager.displayMessage(this,
						message, gameId, sound, tag, action, push_id);
				stopSelf();
			}else{
				DLog.v("GEOFENCE", "Outside geofence in onHandleIntent");
			}
		}else{
			DLog.v("GEOFENCE", "unable to check geofence.  fence is null? "+(fence == null)+", loc is null? "+(loc == null));
		}
	}

	/**
	 * Reads the last location only when fine or coarse location permission is granted and stores
	 * it in loc for onHandleIntent. It also shows the message itself if a fence is already set and
	 * contains that location.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			DLog.v("GEOFENCE", "Unable to check if location inside fence.  fence is null? "+(fence == null)+", loc is null? "+(loc == null));
		}else{

			loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

			if (fence != null && loc != null) {

				DLog.v("GEOFENCE", "Fence name: " + fence.name + " id: " + fence.id);
				DLog.v("GEOFENCE", "loc lat: " + loc.getLatitude() + " + lon: " + loc.getLongitude() + " accuracy: " + loc.getAccuracy());

				if (fence.contains(loc)) {
					DLog.v("GEOFENCE", "Inside geofence in onConnected");
					BetterC2DMManager.displayMessage(this,
							message, gameId, sound, tag, action, push_id);
					stopSelf();
				}
			} else {
				DLog.v("GEOFENCE", "Outside geofence in onConnected");
			}
		}
	}

	@Override
	public void onDestroy() {
		// The null check covers a service that is destroyed before any intent has built the
		// client.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection to Play services stops the service, so no location check happens.
		stopSelf();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}
}
