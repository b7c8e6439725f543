/*
 * Extends WebView so that every onScrollChanged call, after WebView's own handling, is passed to
 * at most one listener with the view and the new and old scroll positions.
 */
package com.belravel.nba.mobile.media.news;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll changes to one listener.
 */
public class ScrollingCallbackWebView extends WebView
{
	public interface OnScrollChangeListener
	{
		void onScrollChange(WebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}

	private OnScrollChangeListener onScrollChangeListener;

	public ScrollingCallbackWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener)
	{
		// Replaces any earlier listener; null stops the callbacks.
		onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener != null) {
			onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
		}
	}
}
