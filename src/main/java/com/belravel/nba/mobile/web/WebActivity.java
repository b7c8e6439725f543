package com.belravel.nba.mobile.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.usa.usab.R;

/**
 * Shows the page at EXTRA_URL in a WebView under the title EXTRA_TITLE. The page view is reported
 * under the analytics resources the caller sends.
 */
public class WebActivity extends AppCompatActivity
{
	public static final String EXTRA_URL = "Web activity extra url";
	public static final String EXTRA_TITLE = "Web activity extra title";
	public static final String EXTRA_ANALYTICS_MAJOR = "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR = "Web activity extra analytics minor res";

	private String analyticsKeyPageView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.web_toolbar));
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links the page follows open in this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		analyticsKeyPageView = AnalyticsManager.startPageView(getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR),
				getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR), null, null);
	}

	@Override
	protected void onPause()
	{
		AnalyticsManager.endPageView(analyticsKeyPageView);
		super.onPause();
	}
}
