/*
 * Holds the same two values as AnalyticsEventArticleOpened; only its type tells subscribers the
 * article was left rather than opened.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.media.news.NewsData;

/**
 * Posted on the RxBus when the user leaves an article for another one, with the key of its page
 * view.
 */
public class AnalyticsEventArticleViewed
{
	public final NewsData newsData;
	public final String analyticsKeyPageView;

	public AnalyticsEventArticleViewed(NewsData newsData, String analyticsKeyPageView)
	{
		this.newsData = newsData;
		this.analyticsKeyPageView = analyticsKeyPageView;
	}
}
