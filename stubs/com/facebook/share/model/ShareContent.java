/*
 * Stand-in for the Facebook Share SDK's ShareContent (the served SDK contacts Facebook's servers at start, which this
 * machine can't reach). Only what the app uses: the base of the shared content.
 */
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent
{
	private final Uri contentUrl;

	protected ShareContent(Uri contentUrl)
	{
		this.contentUrl = contentUrl;
	}

	public Uri getContentUrl()
	{
		return contentUrl;
	}
}
