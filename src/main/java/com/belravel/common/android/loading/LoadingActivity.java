/*
 * Runs the load cycle of a screen and reports it to AnalyticsManager. Each dispatchLoad shows the
 * spinner, builds the URL from getLoadingUrl or from the base URL with the league override, path
 * and id, and starts a thread. On success it hides the spinner, ends the page-load record and
 * calls populate on the main thread. On failure it records the error and shows a popup instead.
 * onResume, the refresh button and subclasses call dispatchLoad again, and registerTabChange keeps
 * one tab-view record open at a time.
 */
package com.belravel.common.android.loading;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.HashMap;

/**
 * A screen that loads one XML document and builds its views from it. onCreate builds the views
 * (populateViews, populateTitlebar) and dispatches the first load: the document at getLoadingUrl(),
 * or else at the base URL + the getLoadingPath() string + getLoadingId(), is fetched on a
 * background thread and handed to loadWithNode there; populate() then runs on the main thread.
 */
public abstract class LoadingActivity extends YinzMenuActivity implements View.OnClickListener {

	/**
	 * The titlebar button that reloads the screen, set when usesRefreshButton() is true.
	 */
	protected View refreshButton;

	/**
	 * False until the first onResume ends, so the resume that follows onCreate does not load a
	 * second time.
	 */
	private boolean resumedBefore;
	/**
	 * Key of the open tab-view record; it stays null until registerTabChange runs, and onDestroy
	 * ends it.
	 */
	private String analyticsKeyTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (usesRefreshButton()) {
			refreshButton = titlebar.setRightIconButton(android.R.drawable.ic_popup_sync, this, null);
		}
		dispatchLoad(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: on the first resume resumedBefore is false, so only the load from onCreate
		// runs. On later resumes a load runs only when shouldRefreshOnResume returns true.
		if (resumedBefore && shouldRefreshOnResume()) {
			dispatchLoad(false);
		}
		resumedBefore = true;
	}

	@Override
	protected void onDestroy() {
		AnalyticsManager.endTabView(analyticsKeyTabView);
		super.onDestroy();
	}

	/**
	 * Loads the document and then populates, or, when not forced and loadRequired() is false,
	 * only populates (on the main thread, after the current step).
	 */
	protected void dispatchLoad(boolean force) {
		if (!force && !loadRequired()) {
			// Posting rather than calling keeps populate from running inside onCreate, before a
			// subclass has finished building its views after super.onCreate.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					populate();
				}
			});
			return;
		}
		showSpinner();
		// getLoadingUrl is called twice here, so an override must return the same value each time.
		final String url = getLoadingUrl() != null ? getLoadingUrl()
				: BaseConfig.getBaseUrl(getOverrideLeagueString()) + getString(getLoadingPath()) + getLoadingId();
		new Thread() {
			@Override
			public void run() {
				try {
					loadWithNode(NodeFactory.nodeFromBytes(DataLoader.loadBytes(url)));
				} catch (final Exception e) {
					DLog.e("Error loading " + url, e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							postHideSpinner();
							AnalyticsManager.errorPageLoad(analyticsKeyPageLoad, String.valueOf(e.getMessage()));
							Popup.popup(LoadingActivity.this, "Error", "The data could not be loaded. Please try again later.");
						}
					});
					// Returning here keeps populate from running on data that never loaded.
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Both outcomes hide the spinner on the main thread before doing anything
						// else.
						postHideSpinner();
						AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
						populate();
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
	 * Reads the loaded document; runs on the background thread.
	 */
	protected abstract void loadWithNode(Node node);

	/**
	 * Whether dispatchLoad(false) fetches the document; when false it only populates.
	 */
	protected boolean loadRequired() {
		return true;
	}

	protected boolean usesRefreshButton() {
		return false;
	}

	/**
	 * Whether a return to the screen dispatches a load again.
	 */
	protected boolean shouldRefreshOnResume() {
		return false;
	}

	/**
	 * Fills the views from the loaded data; runs on the main thread.
	 */
	protected void populate() {
	}

	@Override
	public void onClick(View view) {
		// Only the refresh button reloads, and because the load is forced it ignores loadRequired.
		if (view == refreshButton) {
			dispatchLoad(true);
		}
	}

	protected boolean isPortraitOrientation() {
		// Square or undefined orientations count as not portrait.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Ends the analytics view of the previous tab and starts one for this tab.
	 */
	protected void registerTabChange(String tab) {
		// Ending the old key before starting the new one keeps only one tab view open per screen.
		AnalyticsManager.endTabView(analyticsKeyTabView);
		analyticsKeyTabView = AnalyticsManager.startTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), tab);
	}

	public Object getAnalyticsExtraDataObject() {
		return null;
	}

	/**
	 * The page detail sent with the Adobe page state, once loaded.
	 */
	protected String getAdobePageDetail() {
		return null;
	}

	/**
	 * Called once the loaded data is shown: reports the page state of a screen that tracks it.
	 */
	protected void loadedAdobeExtraVarsReady() {
		// Screens without the interface do nothing here; for the others the variables are only
		// written to the verbose log.
		if (this instanceof AdobeManager.LoadingAdobeTracker) {
			HashMap<String, Object> vars = ((AdobeManager.LoadingAdobeTracker) this).getLoadedAdobeExtraVars();
			DLog.v("Adobe", getAnalyticsMajorString() + " " + getAdobePageDetail() + " " + vars);
		}
	}
}
