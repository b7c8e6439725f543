/*
 * Builds the tablet play-by-play page: a fresh TabletPlayByPlayFragment goes to withFeed with the
 * play-by-play loading path and the game id.
 */
package com.belravel.nba.mobile.gamestats.plays;

import com.belravel.usa.usab.R;

/**
 * The play-by-play page of tablets (the same plays feed).
 */
public class TabletPlayByPlayFragment extends PlayByPlayFragment {

	public static TabletPlayByPlayFragment newInstance(String gameId) {
		return withFeed(new TabletPlayByPlayFragment(), R.string.LOADING_PATH_GAMESTATS_PLAYBYPLAY, gameId);
	}
}
