/*
 * Builds a game's teams page as a plain GameFeedFragment, not a subclass, bound to the teams
 * loading path and the given game id.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.usa.usab.R;

/**
 * Makes the teams page of a game. Its feed holds the teams as they stand, so the game state is
 * not needed.
 */
public class TeamsFragmentFactory {

	public static Fragment createFragment(String gameId, BoxScoreData.BoxState boxState) {
		return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_TEAMS, gameId);
	}
}
