/*
 * Parses one Section element into a heading, its column headings and its players, each list kept
 * in document order. The columns serve the whole table, so each player's cells have to match them
 * in count and order.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A section of a roster table, parsed from a Section element: its heading attribute, the Column
 * children (the headings of all the table's columns) and the Player children.
 */
public class StatisticsSection {

	public String heading;
	public ArrayList<String> columns = new ArrayList<String>();
	public ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();

	public StatisticsSection(Node node) {
		heading = node.getAttributeWithName("heading");
		for (Node column : node.getChildrenWithName("Column")) {
			columns.add(column.text);
		}
		for (Node player : node.getChildrenWithName("Player")) {
			players.add(new StatisticsPlayer(player));
		}
	}
}
