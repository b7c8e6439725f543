/*
 * An MLSPlayByPlayFragment is given to withFeed with the shared play-by-play loading path and the
 * game id.
 */
package com.belravel.nba.mobile.gamestats.plays;

import com.belravel.usa.usab.R;

/**
 * The play-by-play page of MLS apps (the same plays feed).
 */
public class MLSPlayByPlayFragment extends PlayByPlayFragment {

	public static MLSPlayByPlayFragment newInstance(String gameId) {
		return withFeed(new MLSPlayByPlayFragment(), R.string.LOADING_PATH_GAMESTATS_PLAYBYPLAY, gameId);
	}
}
