/*
 * Copies the Name, TriCode, Record and SportType attributes of a Team node into public string
 * fields once, at construction; nothing here reads the node again.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * The team a schedule entry belongs to (the Team node of a game).
 */
public class Team {

	public String name;
	public String triCode;
	public String record;
	public String sport_type;

	public Team(Node node) {
		name = node.getAttributeWithName("Name");
		triCode = node.getAttributeWithName("TriCode");
		record = node.getAttributeWithName("Record");
		sport_type = node.getAttributeWithName("SportType");
	}
}
