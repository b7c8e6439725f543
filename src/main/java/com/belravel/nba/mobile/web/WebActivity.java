/*
 * Opens a web page from the caller's extras. populateViews inflates the layout, turns on
 * JavaScript and loads the url, and populateTitlebar sets the title. Both analytics names come
 * back from the intent exactly as sent, or null when the extra is absent.
 */
package com.belravel.nba.mobile.web;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.usa.usab.R;

/**
 * Shows the page at EXTRA_URL in a WebView under the title EXTRA_TITLE. The page view is reported
 * under the analytics resources the caller sends.
 */
public class WebActivity extends YinzMenuActivity
{
	public static final String EXTRA_URL = "Web activity extra url";
	public static final String EXTRA_TITLE = "Web activity extra title";
	public static final String EXTRA_ANALYTICS_MAJOR = "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR = "Web activity extra analytics minor res";

	/**
	 * The annotation only hides the lint warning for the JavaScript setting below; it changes no
	 * behaviour.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void populateViews()
	{
		setContentView(R.layout.web_activity);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// The setting belongs to the view, so it holds for every page this view loads, not only
		// the first.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links the page follows open in this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void populateTitlebar()
	{
		// Sets the title with setTitle rather than through titlebar; a missing extra passes null.
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR);
	}

	@Override
	protected String getAnalyticsMinorString()
	{
		return getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR);
	}
}
