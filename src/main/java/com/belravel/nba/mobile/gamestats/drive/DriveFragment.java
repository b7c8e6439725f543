/*
 * A GameFeedFragment on the drives loading path for the given game; it draws the page like any
 * other.
 */
package com.belravel.nba.mobile.gamestats.drive;

import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;
import com.belravel.usa.usab.R;

/**
 * The game's drives.
 */
public class DriveFragment extends GameFeedFragment {

	public static DriveFragment newInstance(String gameId) {
		return withFeed(new DriveFragment(), R.string.LOADING_PATH_GAMESTATS_DRIVES, gameId);
	}
}
