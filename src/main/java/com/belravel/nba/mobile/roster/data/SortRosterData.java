/*
 * Parses the sortable roster into SortRosterSection objects, one per Section child in document
 * order; the list starts empty and only the constructor fills it.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The sortable roster feed: one SortRosterSection per Section element.
 */
public class SortRosterData {

	public ArrayList<SortRosterSection> sections = new ArrayList<SortRosterSection>();

	public SortRosterData(Node node) {
		for (Node section : node.getChildrenWithName("Section")) {
			sections.add(new SortRosterSection(section));
		}
	}
}
