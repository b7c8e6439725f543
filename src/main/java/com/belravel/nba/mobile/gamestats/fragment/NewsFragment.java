/*
 * Builds the game news page: newInstance gives a fresh NewsFragment to withFeed, along with the
 * news loading path and the game id, and returns what withFeed returns.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.usa.usab.R;

/**
 * The game's news. Its feed holds the news so far, so the game state is not needed.
 */
public class NewsFragment extends GameFeedFragment {

	public static NewsFragment newInstance(String gameId, BoxScoreData.BoxState boxState) {
		return withFeed(new NewsFragment(), R.string.LOADING_PATH_GAMESTATS_NEWS, gameId);
	}
}
