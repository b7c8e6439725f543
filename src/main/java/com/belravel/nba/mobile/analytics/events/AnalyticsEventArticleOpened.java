/*
 * An immutable pair of the article's data and its page-view key, made by the sender and read by
 * whoever subscribes to RxBus for this event type.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.media.news.NewsData;

/**
 * Posted on the RxBus when an article is shown, with the key of its page view.
 */
public class AnalyticsEventArticleOpened
{
	public final NewsData newsData;
	public final String analyticsKeyPageView;

	public AnalyticsEventArticleOpened(NewsData newsData, String analyticsKeyPageView)
	{
		this.newsData = newsData;
		this.analyticsKeyPageView = analyticsKeyPageView;
	}
}
