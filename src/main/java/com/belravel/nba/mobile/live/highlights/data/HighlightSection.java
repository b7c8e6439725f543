package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A "Section" element of the highlights feed: its Heading attribute and its "Highlight" elements.
 */
public class HighlightSection {

	public String heading;
	public ArrayList<Highlight> highlights = new ArrayList<Highlight>();

	public HighlightSection(Node data) {
		heading = data.getAttributeWithName("Heading");
		for (Node highlight : data.getChildrenWithName("Highlight")) {
			highlights.add(new Highlight(highlight));
		}
	}
}
