package com.belravel.nba.mobile.statistics.player;

/**
 * The player screen as the sortable roster starts it on tablets: the same screen as
 * NCAAPlayerActivity.
 */
public class TabletPlayerActivity extends NCAAPlayerActivity {

	/**
	 * Extra key of the roster thumbnail url, sent along with the player id.
	 */
	public static final String IMAGE_URL = "Tablet player activity extra image url";
}
