/*
 * Adds nothing to CFLRosterData; the constructor hands the node straight to it.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;

/**
 * The table roster reads the same feed as the CFL roster.
 */
public class TableRosterData extends CFLRosterData {

	public TableRosterData(Node node) {
		super(node);
	}
}
