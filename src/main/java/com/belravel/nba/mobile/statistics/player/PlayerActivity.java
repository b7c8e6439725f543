package com.belravel.nba.mobile.statistics.player;

/**
 * The player screen as the rosters start it: the same screen as NCAAPlayerActivity, with the same
 * "Player activity extra player id" extra.
 */
public class PlayerActivity extends NCAAPlayerActivity {
}
