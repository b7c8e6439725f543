/*
 * Builds a table as a vertical stack of StatsGroupStatRow views. setData turns players into
 * StatRow cell lists and passes them, with the section's column headings, to setRows, which
 * rebuilds every child. The click listener is attached to rows only when setRows runs, so it must
 * be set first. A click handler can read the row's StatRow back from the view's tag.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

import java.util.ArrayList;
import java.util.List;

/**
 * A stats table: a row of column headings, then one StatsGroupStatRow per row. Each row view has
 * its StatRow as tag.
 */
public class StatsGroupView extends LinearLayout {

	/**
	 * The cells of one table row, and its tag (for a player, the player id).
	 */
	public static class StatRow {
		public String tag;
		public ArrayList<String> cells = new ArrayList<String>();
	}

	private OnClickListener rowClickListener;

	public StatsGroupView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setRowClickListener(OnClickListener listener) {
		rowClickListener = listener;
	}

	/**
	 * Shows one row per player: number, name, position, then the player's stats.
	 */
	public void setData(StatsGroupStatRow.StatType type, StatisticsSection section, List<StatisticsPlayer> players, boolean clickable, boolean striped) {
		ArrayList<StatRow> rows = new ArrayList<StatRow>();
		for (StatisticsPlayer player : players) {
			StatRow row = new StatRow();
			row.tag = player.id;
			// Cells run number, name, position, then each stat, so section.columns must list its
			// headings in that same order for the cells to line up under them.
			row.cells.add(player.number);
			row.cells.add(player.name);
			row.cells.add(player.position);
			row.cells.addAll(player.stats);
			rows.add(row);
		}
		setRows(type, section.columns, rows, clickable, striped);
	}

	/**
	 * Replaces the table with the column headings and the rows. Clickable rows go to the row click
	 * listener; striped tables shade every second row.
	 */
	protected void setRows(StatsGroupStatRow.StatType type, List<String> columns, List<StatRow> rows, boolean clickable, boolean striped) {
		// Clears the old header and rows first, so a second call replaces the table instead of
		// adding to it.
		removeAllViews();
		addView(new StatsGroupStatRow(getContext(), type, columns));
		for (int i = 0; i < rows.size(); i++) {
			StatsGroupStatRow rowView = new StatsGroupStatRow(getContext(), type, rows.get(i).cells);
			rowView.setTag(rows.get(i));
			if (clickable) {
				rowView.setOnClickListener(rowClickListener);
			}
			// Only odd indexes are shaded: with four rows, i = 1 and i = 3 get the background, and
			// the header row never does.
			if (striped && i % 2 == 1) {
				rowView.setBackgroundColor(0x11000000);
			}
			addView(rowView);
		}
	}
}
