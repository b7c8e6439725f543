/*
 * Runs a one-document load cycle tied to a fragment's view. onViewCreated starts the load and
 * refresh forces it again. Subclasses supply the URL parts, parse the document in loadWithNode and
 * fill views in populate. Each load runs on a new thread, and mainHandler brings the populate step
 * back to the UI thread.
 */
package com.belravel.common.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

/**
 * A fragment that loads one XML document and fills its views from it. Once its view exists, the
 * document at getLoadingUrl(), or else at the base URL + the getLoadingPath() string +
 * getLoadingId(), is fetched on a background thread and handed to loadWithNode there; populate()
 * then runs on the main thread if the view still exists.
 */
public abstract class LoadingSupportFragment extends YinzSupportFragment {

	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dispatchLoad(false);
	}

	/**
	 * Loads the document again and repopulates.
	 */
	public void refresh() {
		dispatchLoad(true);
	}

	/**
	 * Loads and then populates, or, when not forced and loadRequired() is false, only populates.
	 */
	protected void dispatchLoad(boolean force) {
		// When the load is skipped, populate runs right away on the calling thread, unlike
		// LoadingActivity, which posts it.
		if (!force && !loadRequired()) {
			populate();
			return;
		}
		String league = getActivity() instanceof YinzActivity ? ((YinzActivity) getActivity()).getOverrideLeagueString() : null;
		// With the default getLoadingId the URL is the base URL followed by the path string; an id
		// from a subclass is appended with no separator.
		final String url = getLoadingUrl() != null ? getLoadingUrl()
				: BaseConfig.getBaseUrl(league) + getString(getLoadingPath()) + getLoadingId();
		new Thread() {
			@Override
			public void run() {
				try {
					loadWithNode(NodeFactory.nodeFromBytes(DataLoader.loadBytes(url)));
				} catch (Exception e) {
					// After a failure populate is never called and the user sees nothing; only the
					// log records it.
					DLog.e("Error loading " + url, e);
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may be gone by the time the load ends, for example after the
						// fragment left the screen, and populating would then touch views that no
						// longer exist.
						if (getView() != null) {
							populate();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The full URL to load; null (the default) loads the base URL + path + id.
	 */
	protected String getLoadingUrl() {
		return null;
	}

	/**
	 * The string resource holding the feed path.
	 */
	protected int getLoadingPath() {
		return 0;
	}

	protected String getLoadingId() {
		return "";
	}

	/**
	 * Whether dispatchLoad(false) fetches the document; when false it only populates.
	 */
	protected boolean loadRequired() {
		return true;
	}

	/**
	 * Reads the loaded document; runs on the background thread.
	 */
	protected abstract void loadWithNode(Node node);

	/**
	 * Fills the views from the loaded data; runs on the main thread.
	 */
	protected abstract void populate();
}
