/*
 * Turns a StatSection element into a table that StatsGroupView can show: the heading, the column
 * headings, and one StatRow per Season child in document order.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.StatsGroupView;

import java.util.ArrayList;

/**
 * A stat table of the player card, parsed from a StatSection element: its heading attribute, the
 * Column children (the headings of all columns) and one row per Season child (its name attribute,
 * then its Stat children).
 */
public class PlayerStatSection {

	public String heading;
	public ArrayList<String> columns = new ArrayList<String>();
	public ArrayList<StatsGroupView.StatRow> seasons = new ArrayList<StatsGroupView.StatRow>();

	public PlayerStatSection(Node node) {
		heading = node.getAttributeWithName("heading");
		for (Node column : node.getChildrenWithName("Column")) {
			columns.add(column.text);
		}
		for (Node season : node.getChildrenWithName("Season")) {
			StatsGroupView.StatRow row = new StatsGroupView.StatRow();
			row.tag = season.getAttributeWithName("name");
			// The season name is both the tag and the first cell: a Season named "Rookie" with
			// Stat children 10 and 4 gives the cells Rookie, 10, 4, so the first column heading
			// labels the season.
			row.cells.add(row.tag);
			for (Node stat : season.getChildrenWithName("Stat")) {
				row.cells.add(stat.text);
			}
			seasons.add(row);
		}
	}
}
