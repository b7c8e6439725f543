/*
 * Builds the coach list from a node by adding one Coach per Coach child, in document order; a node
 * with no such children gives an empty list.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The coaches feed: one Coach per Coach element.
 */
public class CoachRosterData extends ArrayList<Coach> {

	public CoachRosterData(Node node) {
		for (Node coach : node.getChildrenWithName("Coach")) {
			add(new Coach(coach));
		}
	}
}
