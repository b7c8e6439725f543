/*
 * Stand-in for the Facebook Share SDK's ShareLinkContent (the served SDK contacts Facebook's servers at start, which
 * this machine can't reach). Only the builder members the app calls.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent
{
	private final String contentTitle;
	private final Uri imageUrl;

	private ShareLinkContent(Builder builder)
	{
		super(builder.contentUrl);
		contentTitle = builder.contentTitle;
		imageUrl = builder.imageUrl;
	}

	public String getContentTitle()
	{
		return contentTitle;
	}

	public Uri getImageUrl()
	{
		return imageUrl;
	}

	public static final class Builder
	{
		private String contentTitle;
		private Uri imageUrl;
		private Uri contentUrl;

		public Builder setContentTitle(String contentTitle)
		{
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl)
		{
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl)
		{
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build()
		{
			return new ShareLinkContent(this);
		}
	}
}
