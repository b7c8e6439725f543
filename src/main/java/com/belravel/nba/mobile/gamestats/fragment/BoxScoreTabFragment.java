/*
 * A GameFeedFragment on the team stats loading path, built through withFeed so it keeps its own
 * type.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import com.belravel.usa.usab.R;

/**
 * The game's team stats.
 */
public class BoxScoreTabFragment extends GameFeedFragment {

	public static BoxScoreTabFragment newInstance(String gameId) {
		return withFeed(new BoxScoreTabFragment(), R.string.LOADING_PATH_GAMESTATS_TEAM_STATS, gameId);
	}
}
