/*
 * Builds a game's overview page as a plain GameFeedFragment for the overview loading path and the
 * given game id.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

import com.belravel.usa.usab.R;

/**
 * Makes the overview page of a game.
 */
public class OverviewFragmentFactory {

	public static Fragment createFragment(String gameId) {
		return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_OVERVIEW, gameId);
	}
}
