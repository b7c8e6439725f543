package com.belravel.nba.mobile.statistics.player;

/**
 * The player screen as the rosters start it: the same screen as NCAAPlayerActivity, with the same
 * {@link NCAAPlayerActivity#EXTRA_ID} extra.
 */
public class PlayerActivity extends NCAAPlayerActivity {
}
