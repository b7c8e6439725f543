/*
 * PlayByPlayFragment gives a fresh instance to withFeed with the play-by-play loading path and the
 * game id. Its subclasses reuse that path but declare their own static newInstance so that they
 * get their own class.
 */
package com.belravel.nba.mobile.gamestats.plays;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;
import com.belravel.usa.usab.R;

/**
 * The game's plays. Its feed holds the plays so far, so the game state is not needed.
 */
public class PlayByPlayFragment extends GameFeedFragment {

	public static PlayByPlayFragment newInstance(String gameId, BoxScoreData.BoxState boxState) {
		return withFeed(new PlayByPlayFragment(), R.string.LOADING_PATH_GAMESTATS_PLAYBYPLAY, gameId);
	}
}
