/*
 * Fetches a feed over HTTP for any activity and hands the result to a caller-supplied wrapper.
 * dispatchLoad builds the URL from the activity's league override and from getLoadingPath, which a
 * subclass overrides, and can show the menu spinner. It then starts a thread that loads the feed,
 * parses it by type, calls back, hides the spinner and posts populateCallback to the main thread.
 * loadBytes is the shared blocking fetch that the loading fragments and activities also use.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a document for a caller that is not itself a loading screen: the base URL + the
 * getLoadingPath() string is fetched on a background thread, handed to the wrapper there, and the
 * wrapper's populateCallback then runs on the main thread.
 */
public class DataLoader {

	/**
	 * What the caller does with the loaded document.
	 */
	public interface LoadFunctionWrapper {
		/** Gets the parsed XML document, on the background thread. */
		void loadCallback(Node node);

		/** Gets the body as text, on the background thread, when the loader is not an XML one. */
		void loadJSONCallback(String json);

		/** Runs on the main thread after the load. */
		void populateCallback();
	}

	private final int type;
	private final Activity activity;
	/**
	 * Bound to the main looper, so populateCallback runs on the UI thread whichever thread posts
	 * it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param type 0 for an XML document (loadCallback), any other value for a JSON one
	 *             (loadJSONCallback)
	 */
	public DataLoader(int type, Activity activity) {
		this.type = type;
		this.activity = activity;
	}

	/**
	 * The string resource holding the path to load.
	 */
	protected int getLoadingPath() {
		return 0;
	}

	/**
	 * @param showSpinner whether the activity's spinner shows while loading
	 */
	public void dispatchLoad(final LoadFunctionWrapper wrapper, final boolean showSpinner) {
		// An activity that is not a YinzActivity gets a null league, the same as having no
		// override.
		String league = activity instanceof YinzActivity ? ((YinzActivity) activity).getOverrideLeagueString() : null;
		// getLoadingPath defaults to 0, which is no valid string resource, so getString fails
		// unless a subclass overrides it.
		final String url = BaseConfig.getBaseUrl(league) + activity.getString(getLoadingPath());
		if (showSpinner && activity instanceof YinzMenuActivity) {
			((YinzMenuActivity) activity).showSpinner();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] bytes = loadBytes(url);
					if (type == 0) {
						wrapper.loadCallback(NodeFactory.nodeFromBytes(bytes));
					} else {
						// Any nonzero type decodes the whole body as UTF-8 text instead of parsing
						// XML.
						wrapper.loadJSONCallback(new String(bytes, "UTF-8"));
					}
				} catch (Exception e) {
					DLog.e("Error loading " + url, e);
				}
				if (showSpinner && activity instanceof YinzMenuActivity) {
					((YinzMenuActivity) activity).postHideSpinner();
				}
				// populateCallback is posted even after a failure, so it must cope with data that
				// never loaded.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						wrapper.populateCallback();
					}
				});
			}
		}.start();
	}

	/**
	 * Fetches the body at the URL; blocks, so call it off the main thread.
	 *
	 * @throws IOException when the request fails or its status is not 2xx
	 */
	public static byte[] loadBytes(String url) throws IOException {
		DLog.v("Loading", "Requesting: " + url);
		Request request = new Request.Builder().url(url).build();
		// try-with-resources closes the response, and its body with it, on the success path and on
		// the error path alike.
		try (Response response = OkConnectionFactory.getOkHttpClient().newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " for " + url);
			}
			// bytes() reads the whole body into memory before the response is closed.
			return response.body().bytes();
		}
	}
}
