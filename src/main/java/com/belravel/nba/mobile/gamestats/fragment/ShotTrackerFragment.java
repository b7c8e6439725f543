/*
 * ShotTrackerFragment hands a fresh instance to withFeed with the shots loading path and the game
 * id.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import com.belravel.usa.usab.R;

/**
 * The game's shots.
 */
public class ShotTrackerFragment extends GameFeedFragment {

	public static ShotTrackerFragment newInstance(String gameId) {
		return withFeed(new ShotTrackerFragment(), R.string.LOADING_PATH_GAMESTATS_SHOTS, gameId);
	}
}
