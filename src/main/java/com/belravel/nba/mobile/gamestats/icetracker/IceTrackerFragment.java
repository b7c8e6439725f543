/*
 * Builds the ice tracker page by giving a fresh IceTrackerFragment to the inherited withFeed
 * helper, with the ice loading path and the game id.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;
import com.belravel.usa.usab.R;

/**
 * The game's shots on the ice (NHL).
 */
public class IceTrackerFragment extends GameFeedFragment {

	public static IceTrackerFragment newInstance(String gameId) {
		return withFeed(new IceTrackerFragment(), R.string.LOADING_PATH_GAMESTATS_ICE, gameId);
	}
}
