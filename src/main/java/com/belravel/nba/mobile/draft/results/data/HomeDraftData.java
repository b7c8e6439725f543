/*
 * Only direct Pick children count; other elements are skipped, and a feed without picks gives an
 * empty list.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The picks of a draft node, in feed order.
 */
public class HomeDraftData extends ArrayList<Pick> {

	public HomeDraftData(Node node) {
		for (Node pick_node : node.getChildrenWithName("Pick")) {
			add(new Pick(pick_node));
		}
	}
}
