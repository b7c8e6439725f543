/*
 * Builds a horizontal row of single-line text cells, one per string, that divide the row's width
 * by layout weight.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a stats table: a cell per value, side by side. The type decides which cell gets the
 * wide column (the name for NUMBER_POS rows, the season for SEASON rows).
 */
public class StatsGroupStatRow extends LinearLayout {

	public enum StatType {
		SEASON, NUMBER_POS
	}

	public StatsGroupStatRow(Context context, StatType type, List<String> cells) {
		super(context);
		setOrientation(HORIZONTAL);
		// Zero width with weights splits the row by ratio: a NUMBER_POS row of four cells gets
		// weights 1, 3, 1, 1, so its second cell takes half the width; a SEASON row widens the
		// first cell instead.
		int wideCell = (type == StatType.NUMBER_POS) ? 1 : 0;
		for (int i = 0; i < cells.size(); i++) {
			TextView cell = new TextView(context);
			cell.setText(cells.get(i));
			cell.setSingleLine(true);
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, i == wideCell ? 3 : 1));
		}
	}
}
