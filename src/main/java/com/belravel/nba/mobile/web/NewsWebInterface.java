/*
 * Links an article WebView with the app in both directions. Page calls into the
 * JavascriptInterface methods are forwarded to whichever callbacks are set, and are dropped while
 * none is. The ycSet methods build a script call with the values written inline and post it to the
 * view. Callbacks can be set or replaced at any time, because each bridge call reads the field
 * when it arrives.
 */
package com.belravel.nba.mobile.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The JavaScript bridge of an article page. The page calls the methods marked
 * {@link JavascriptInterface} (it has loaded, an ad was shown or tapped); the app calls the
 * ycSet... methods, which call the page's functions of the same names.
 */
public class NewsWebInterface
{
	public interface WebViewDidLoadCallback
	{
		void ycWebViewDidLoad();
	}

	public interface ParallaxAdCallbacks
	{
		void ycAdImpression(String adId);

		void ycAdClick(String adId);
	}

	private final WebView webView;
	private WebViewDidLoadCallback didLoadCallback;
	private ParallaxAdCallbacks parallaxAdCallbacks;

	public NewsWebInterface(WebView webView)
	{
		this.webView = webView;
	}

	public void setYcWebViewDidLoadCallback(WebViewDidLoadCallback callback)
	{
		didLoadCallback = callback;
	}

	public void setYcParallaxAdCallbacks(ParallaxAdCallbacks callbacks)
	{
		parallaxAdCallbacks = callbacks;
	}

	@JavascriptInterface
	public void ycWebViewDidLoad()
	{
		if (didLoadCallback != null) {
			didLoadCallback.ycWebViewDidLoad();
		}
	}

	@JavascriptInterface
	public void ycAdImpression(String adId)
	{
		if (parallaxAdCallbacks != null) {
			parallaxAdCallbacks.ycAdImpression(adId);
		}
	}

	@JavascriptInterface
	public void ycAdClick(String adId)
	{
		if (parallaxAdCallbacks != null) {
			parallaxAdCallbacks.ycAdClick(adId);
		}
	}

	/**
	 * The float is written as Java prints it: 12.5 gives the script
	 * ycSetArticleHeaderHeight(12.5).
	 */
	public void ycSetArticleHeaderHeight(float dp)
	{
		callPage("ycSetArticleHeaderHeight(" + dp + ")");
	}

	public void ycSetArticleFooterHeight(float dp)
	{
		callPage("ycSetArticleFooterHeight(" + dp + ")");
	}

	public void ycSetWindowOsandFF(String os, String formFactor)
	{
		// Each string is placed between single quotes: os "android" and form factor "tablet" give
		// ycSetWindowOsandFF('android','tablet').
		callPage("ycSetWindowOsandFF('" + os + "','" + formFactor + "')");
	}

	public void ycSetAppId(String appId)
	{
		callPage("ycSetAppId('" + appId + "')");
	}

	public void ycSetScreenDimensions(float widthDp, float heightDp)
	{
		callPage("ycSetScreenDimensions(" + widthDp + "," + heightDp + ")");
	}

	/** Runs the script on the web view's thread, since callers may be on the bridge's thread. */
	private void callPage(final String script)
	{
		webView.post(new Runnable() {
			@Override
			public void run() {
				// A null callback means the script's return value is not read.
				webView.evaluateJavascript(script, null);
			}
		});
	}
}
