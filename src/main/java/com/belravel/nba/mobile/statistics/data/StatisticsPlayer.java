/*
 * Carries one roster entry. The node constructor fills a player and derives name and sortNumber
 * from its attributes. The heading constructor builds a header entry that holds only heading and
 * sectionOrder, leaving every player field null and sortNumber zero.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A roster player parsed from a Player element (attributes id, firstName, lastName, number,
 * position, imageUrl; a Stat child per stat value), or a section header of a roster list.
 */
public class StatisticsPlayer {

	public String id;
	public String firstName;
	public String lastName;
	public String name;
	public String number;
	public String position;
	public String imageUrl;
	public ArrayList<String> stats = new ArrayList<String>();

	/**
	 * The number as an int for sorting; a number that is not numeric sorts last.
	 */
	public int sortNumber;

	/**
	 * The index of the player's section in the roster.
	 */
	public int sectionOrder;

	/**
	 * The heading of a section header, null for a player.
	 */
	public String heading;

	public StatisticsPlayer(Node node) {
		id = node.getAttributeWithName("id");
		firstName = node.getAttributeWithName("firstName");
		lastName = node.getAttributeWithName("lastName");
		// Joined with one space, then trimmed: firstName "Ana" with an empty lastName gives "Ana",
		// not "Ana ".
		name = (firstName + " " + lastName).trim();
		number = node.getAttributeWithName("number");
		position = node.getAttributeWithName("position");
		imageUrl = node.getAttributeWithName("imageUrl");
		for (Node stat : node.getChildrenWithName("Stat")) {
			stats.add(stat.text);
		}
		try {
			sortNumber = Integer.parseInt(number);
		} catch (NumberFormatException e) {
			sortNumber = Integer.MAX_VALUE;
		}
	}

	/**
	 * A section header placed in a player list ahead of the section's players.
	 */
	public StatisticsPlayer(String heading, int sectionOrder) {
		this.heading = heading;
		this.sectionOrder = sectionOrder;
	}
}
