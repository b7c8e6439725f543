/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android:tweet-composer), which is discontinued and not served
 * here. Only the members the app calls: the builder makes the web tweet intent from its text and url.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer
{
	public static class Builder
	{
		private final Context context;
		private String text;
		private URL url;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder text(String text)
		{
			this.text = text;
			return this;
		}

		public Builder url(URL url)
		{
			this.url = url;
			return this;
		}

		/**
		 * The real builder targets the installed Twitter app when there is one. This one never
		 * checks for the app.
		 */
		public Intent createIntent()
		{
			Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
			if (text != null) {
				uri.appendQueryParameter("text", text);
			}
			if (url != null) {
				uri.appendQueryParameter("url", url.toString());
			}
			return new Intent(Intent.ACTION_VIEW, uri.build());
		}
	}
}
