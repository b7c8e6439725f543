/*
 * Holds one section of the sortable roster: the heading attribute and a StatisticsPlayer for each
 * Player child, in document order. Unlike StatisticsSection, it reads no Column children.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;

/**
 * A Section element of the sortable roster: its heading attribute and Player children.
 */
public class SortRosterSection {

	public String heading;
	public ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();

	public SortRosterSection(Node node) {
		heading = node.getAttributeWithName("heading");
		for (Node player : node.getChildrenWithName("Player")) {
			players.add(new StatisticsPlayer(player));
		}
	}
}
