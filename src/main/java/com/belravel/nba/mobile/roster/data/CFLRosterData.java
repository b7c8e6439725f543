/*
 * Parses a roster node into its sections, one StatisticsSection per Section child, kept in
 * document order. Other children are ignored, and a node with no sections leaves the list empty.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

import java.util.ArrayList;

/**
 * A roster feed: one StatisticsSection per Section element.
 */
public class CFLRosterData {

	public ArrayList<StatisticsSection> sections = new ArrayList<StatisticsSection>();

	public CFLRosterData(Node node) {
		for (Node section : node.getChildrenWithName("Section")) {
			sections.add(new StatisticsSection(section));
		}
	}
}
