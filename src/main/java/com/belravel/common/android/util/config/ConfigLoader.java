/*
 * Keeps one application Context in a static field and opens assets/config/<name>.xml through it,
 * handing the stream to NodeFactory. retrieveConfig throws on a null context, so init must come
 * first.
 */
package com.belravel.common.android.util.config;

import android.content.Context;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the config documents shipped with the app, assets/config/&lt;name&gt;.xml. The Application
 * calls init(this) once before any config is read.
 */
public class ConfigLoader {

	private static Context context;

	public static void init(Context ctx) {
		// The application Context lives as long as the process, so storing it does not hold on to
		// an Activity passed in.
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The root element of the named config, or an empty Node when the document is missing.
	 */
	public static Node retrieveConfig(String configName) {
		InputStream in = null;
		try {
			in = context.getAssets().open("config/" + configName + ".xml");
			return NodeFactory.nodeFromStream(in);
		} catch (IOException e) {
			DLog.e("No config named " + configName, e);
			return new Node();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
