/*
 * Parses and holds geofence definitions from an XML tree in which Geofence elements under
 * Geofences each carry an ID, a Name and CircularRegion children with a Center latitude and
 * longitude and a Radius. Fences are looked up by id, and a location is inside a fence when it is
 * inside any of that fence's regions. The classes are Serializable because GeofencedPushManager
 * caches the object on disk. Geofence and CircularRegion are inner classes, so serializing one
 * also serializes its enclosing GeofencesConfig.
 */
package com.belravel.nba.mobile.push;

import android.location.Location;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class GeofencesConfig implements Serializable {

	/**
	 * Stays null when the XML has no Geofences element or no Geofence child, so callers check for
	 * null.
	 */
	public ArrayList<Geofence> geofences;
	
	public GeofencesConfig(Node config){
		
		if( config.hasChildWithName("Geofences") ){
			Node fences_node = config.getChildWithName("Geofences");
			
			if( fences_node.hasChildWithName("Geofence") ){
				geofences = new ArrayList<Geofence>(fences_node.countChildrenWithName("Geofence"));
			}
			
			for( Node fence_node : fences_node.getChildrenWithName("Geofence") ){
				geofences.add( new Geofence(fence_node) );
			}
		}
		
	}
	
	public Geofence getGeofenceForId( String geofenceId ){
		
		DLog.v("GEOFENCE", "retrieving geofence for id "+geofenceId + ".  geofences is null? "+(geofences == null));
		
		if( geofences == null )
			return null;
		
		for( Geofence geofence : geofences ){
			// A null geofenceId matches no fence because equals(null) is false, and when ids
			// repeat, the first matching fence in XML order wins.
			if( geofence.id.equals( geofenceId ) ){
				return geofence;
			}
		}
		
		return null;
	}
	 
	public class Geofence implements Serializable {
		
		String id;
		String name;

		public ArrayList<CircularRegion> regions;
		
		public Geofence( Node geofence ){
			
			id = geofence.getTextForChild("ID");
			name = geofence.getTextForChild("Name");
			DLog.v("GEOFENCE","Created geofence with id "+id+", name "+name);
			if( geofence.hasChildWithName("CircularRegion") ){
				regions = new ArrayList<CircularRegion>(geofence.countChildrenWithName("CircularRegion"));
				for( Node circ : geofence.getChildrenWithName("CircularRegion") ){
					regions.add( new CircularRegion(circ) );
				}
			}
		}
		
		/**
		 * A fence with no regions never contains a location.
		 */
		public boolean contains( Location loc ){
			
			if( regions == null || regions.size() == 0 )
				return false;
			
			for( CircularRegion region : regions ){
				
				DLog.v("GEOFENCE","Checking region with lat: "+region.latitude+" lon: "+region.longitude + " radius: "+region.radius);
				
				if( region.contains(loc) )
					return true;
			}
			
			return false;
		}
	}
	
	public class CircularRegion implements Serializable {
		
		double latitude;
		double longitude;
		
		float radius;
		
		public CircularRegion( Node region ){
			Node center = region.getChildWithName("Center");
			// A missing Latitude, Longitude or Radius child gives the default 0.
			latitude = center.getFloatChildWithName("Latitude", 0);
			longitude = center.getFloatChildWithName("Longitude", 0);
			radius = region.getFloatChildWithName("Radius", 0);
			
			
			DLog.v("GEOFENCE","Created region ("+latitude+","+longitude+") r: "+radius);
		}
		
		public boolean contains( Location loc ){
			
			float[] distance = new float[2];
			
			// distanceBetween writes the distance in meters to distance[0]; the second slot holds
			// the initial bearing, which is not used.
			Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), latitude, longitude, distance);

			float accuracy_distance = distance[0] - loc.getAccuracy();
			// For example, at 150 m from the center with an accuracy of 40 m, 150 - 80 = 70, so a
			// 100 m radius counts as inside although the raw distance exceeds it.
			float two_accuracy_distance = distance[0] - (loc.getAccuracy()*2);

			DLog.v("GEOFENCE", "Distance = " + distance[0] + (distance[0] < radius ? "less than" : "more than") + " radius: " + radius);
			DLog.v("GEOFENCE", "Distance - accuracy = " + accuracy_distance + (accuracy_distance < radius ? " less than" : " more than") + " radius: " + radius);
			DLog.v("GEOFENCE", "Distance - accuracy*2 = "+two_accuracy_distance+(two_accuracy_distance < radius ? " less than" : " more than")+" radius: "+radius);

			// Counts as inside when the distance, reduced by twice the location accuracy, is within the radius
			return two_accuracy_distance < radius;

		}
	}
	
}
