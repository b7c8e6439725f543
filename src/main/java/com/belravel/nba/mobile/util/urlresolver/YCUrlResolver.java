/*
 * Maps a parsed YCUrl to the intent that opens it. Non-yc links go to WebActivity; yc links are
 * dispatched on the uri host, with the first path segment as the id. Callers reach the resolver
 * through the single shared instance from get.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.statistics.player.NCAAPlayerActivity;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.List;

/**
 * This app's links: yc://news/&lt;id&gt;, yc://player/&lt;id&gt;, yc://media[/&lt;feed path&gt;] and
 * yc://web?url=&lt;url&gt;. Any other yc link opens the media list; a web link opens WebActivity.
 */
public class YCUrlResolver extends URLResolver {

	private static final YCUrlResolver instance = new YCUrlResolver();

	public static YCUrlResolver get() {
		return instance;
	}

	@Override
	protected Intent intentForUrl(YCUrl url, Context context) {
		if (!url.isYCLink()) {
			return webIntent(context, url.url);
		}
		String screen = url.uri.getHost() == null ? "" : url.uri.getHost().toLowerCase();
		List<String> segments = url.uri.getPathSegments();
		String id = segments.isEmpty() ? "" : segments.get(0);
		if ("news".equals(screen)) {
			return NewsActivity.getIntent(context, id);
		} else if ("player".equals(screen)) {
			Intent intent = new Intent(context, NCAAPlayerActivity.class);
			intent.putExtra(NCAAPlayerActivity.EXTRA_ID, id);
			return intent;
		} else if ("web".equals(screen)) {
			return webIntent(context, url.uri.getQueryParameter("url"));
		}
		Intent intent = new Intent(context, MediaActivity.class);
		if (!segments.isEmpty()) {
			intent.putExtra(MediaActivity.EXTRA_PATH, url.uri.getPath().substring(1));
		}
		return intent;
	}

	private static Intent webIntent(Context context, String webUrl) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_URL, webUrl);
		return intent;
	}
}
