/*
 * Narrows the statistics StatsGroupView to player stat sections. setData reads only the section's
 * columns as headings and passes them straight to the inherited setRows, together with the season
 * rows, the stat type and the click and stripe flags.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;

import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;

import java.util.List;

/**
 * The stats table of a player's stat section: its column headings and one row per season.
 */
public class StatsGroupView extends com.belravel.nba.mobile.statistics.StatsGroupView {

	public StatsGroupView(Context context) {
		super(context);
	}

	public void setData(StatsGroupStatRow.StatType type, PlayerStatSection section, List<StatRow> seasons, boolean clickable, boolean striped) {
		setRows(type, section.columns, seasons, clickable, striped);
	}
}
