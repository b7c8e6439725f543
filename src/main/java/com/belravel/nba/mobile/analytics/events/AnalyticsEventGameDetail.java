/*
 * A subscriber must handle data being null; the event itself only carries it.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Posted on the RxBus when the game stats screen closes; data is null if the game never loaded.
 */
public class AnalyticsEventGameDetail {

	public final BoxScoreData data;

	public AnalyticsEventGameDetail(BoxScoreData data) {
		this.data = data;
	}
}
