/*
 * Copies attributes as text, round and overall included, so no number parsing can fail. A missing
 * attribute gives "", and a missing or non-true ShowClock gives false.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

/**
 * One draft pick; a pick on the clock has showClock set.
 */
public class Pick {

	public String tricode;
	public String title;
	public String description;
	public String round;
	public String overall;
	public boolean showClock;

	public Pick(Node node) {
		tricode = node.getAttributeWithName("TriCode");
		title = node.getAttributeWithName("Title");
		description = node.getAttributeWithName("Description");
		round = node.getAttributeWithName("Round");
		overall = node.getAttributeWithName("Overall");
		showClock = node.getBooleanAttributeWithName("ShowClock");
	}
}
