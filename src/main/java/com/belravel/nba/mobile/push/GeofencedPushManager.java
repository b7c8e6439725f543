/*
 * Supplies the geofence configuration for geofenced pushes from three levels: a static in-memory
 * field, a Java-serialized copy in the app-private file geofence_config.ser, and the server XML at
 * config_base_url plus GEOFENCE_CONFIG. init downloads the config on a background thread, stores
 * it in the field and rewrites the file. getConfig and hasConfig check the field first and then
 * the file, and only getConfig falls back to the network. A config read from the file is returned
 * but never stored in the field, so each such call reads the file again.
 */
package com.belravel.nba.mobile.push;

import android.content.Context;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.usa.usab.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class GeofencedPushManager {

	/**
	 * init assigns this field the download result, which is null when the download fails, so
	 * readers then fall back to the file.
	 */
	public static GeofencesConfig config = null;

	public static void init(final Context context){
		// The download and the file write run on a new thread, so init returns at once and config
		// may still be null right after it is called.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = context.getResources().getString(R.string.config_base_url)+
	    				context.getResources().getString(R.string.GEOFENCE_CONFIG);

		        GeofencedPushManager.config = GeofencedPushManager.getConfigFromUrl(url);
				// Only a successful download rewrites the file, so an older cached copy survives a
				// failed fetch.
				if( config != null ){
					try {
						DLog.v("GEOFENCE", "Opening output file");
						FileOutputStream fileOut = context.openFileOutput("geofence_config.ser", Context.MODE_PRIVATE);
						DLog.v("GEOFENCE", "Opening object output stream");
						// The file holds a Java-serialized GeofencesConfig, which is why that
						// class and its inner classes implement Serializable.
						ObjectOutputStream geofenceOut = new ObjectOutputStream(fileOut);
						DLog.v("GEOFENCE", "writing config to stream");
						geofenceOut.writeObject(config);
						DLog.v("GEOFENCE", "closing stream and file");
						geofenceOut.close();
						fileOut.close();

						DLog.v("GEOFENCE","Serialized geofence config and wrote to file");
					}catch(FileNotFoundException ex){
						DLog.v("GEOFENCE", "FileNotFoundException when trying to write!");
					}catch(IOException ex){
						DLog.v("GEOFENCE", "IOException when trying to write!");
					}
				}
			}

		}).start();
        
	}
	
	/**
	 * Does file and possibly network I/O on the calling thread, so its cost depends on which level
	 * answers.
	 */
	public static GeofencesConfig getConfig(Context context){

		if (  GeofencedPushManager.config != null ){

			DLog.v("GEOFENCE", "returning already loaded geofence config");
			return GeofencedPushManager.config;

		}else{

			try (FileInputStream fileIn = context.openFileInput("geofence_config.ser")) {
				DLog.v("GEOFENCE","trying to read geofence config from file");
				ObjectInputStream geofenceIn = new ObjectInputStream(fileIn);
				// If the class has changed incompatibly, deserialization throws
				// InvalidClassException, which is an IOException, so the method goes on to fetch
				// the config from the network.
				GeofencesConfig newConfig = (GeofencesConfig) geofenceIn.readObject();
				geofenceIn.close();
				DLog.v("GEOFENCE", "returning config file from disk");
				return newConfig;
			}catch(FileNotFoundException ex){
				DLog.v("GEOFENCE","geofence_config.ser not found!");
			}catch(StreamCorruptedException ex){
				DLog.v("GEOFENCE","StreamCorruptedException!");
			}catch(IOException ex){
				DLog.v("GEOFENCE","IOException!");
			}catch(ClassNotFoundException ex){
				DLog.v("GEOFENCE","GeofencesConfig class not found!");
			}
		}

		// No usable cached copy on disk, fetch it from the server
		DLog.v("GEOFENCE", "calling out find geofence config because it's missing");
		String url = context.getResources().getString(R.string.config_base_url)+
				context.getResources().getString(R.string.GEOFENCE_CONFIG);

		return getConfigFromUrl(url);
	}
	
	/**
	 * Performs a blocking GET and parses the response body as XML into a GeofencesConfig. Any
	 * unsuccessful response yields null, which callers treat as having no config.
	 */
	public static GeofencesConfig getConfigFromUrl( String url ){
		
		DLog.v("GEOFENCE", "Looking for GeofencesConfig from "+url);
		
		Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		
		if( c.successfulResponse() ){
			Node config_node = NodeFactory.nodeFromBytes( c.data );
			return new GeofencesConfig( config_node );
		}else{
			DLog.v("GEOFENCE", "unable to connect to "+url);
			return null;
		}
		
	}
	
	/**
	 * Returns true only when at least one geofence is defined, so a missing or empty Geofences
	 * element counts as no config. Unlike getConfig it never uses the network and returns false
	 * when neither memory nor the file has a config.
	 */
	public static boolean hasConfig( Context context ){
		
		if( GeofencedPushManager.config != null ){

			return (GeofencedPushManager.config.geofences != null && GeofencedPushManager.config.geofences.size() > 0);

		}else{

			try (FileInputStream fileIn = context.openFileInput("geofence_config.ser")) {
				ObjectInputStream geofenceIn = new ObjectInputStream(fileIn);
				GeofencesConfig newConfig = (GeofencesConfig) geofenceIn.readObject();
				geofenceIn.close();
				return (newConfig.geofences != null && newConfig.geofences.size() > 0);
			}catch(FileNotFoundException ex){
				DLog.v("GEOFENCE","geofence_config.ser not found!");
			}catch(StreamCorruptedException ex){
				DLog.v("GEOFENCE","StreamCorruptedException!");
			}catch(IOException ex){
				DLog.v("GEOFENCE","IOException!");
			}catch(ClassNotFoundException ex){
				DLog.v("GEOFENCE","GeofencesConfig class not found!");
			}

		}
		return false;
	}
	
}
