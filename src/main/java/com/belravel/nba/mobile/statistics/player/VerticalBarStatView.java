/*
 * Draws a bar graph from BarGraphData. setData clears the view, finds the largest value, then adds
 * one equal-width column per bar holding its value text, a coloured bar and its label. Each bar is
 * scaled against the largest value, so the tallest bar gets the full MAX_BAR_HEIGHT_DIPS whenever
 * some value is above zero.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.UiUtils;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.usa.usab.R;

/**
 * A bar graph of a player's stats: for each bar its value, a bar whose height is in proportion to
 * the largest value, and its label. Season graphs use the team colour, career graphs grey.
 */
public class VerticalBarStatView extends LinearLayout {

	public enum Type {
		PLAYER_SEASON, PLAYER_CAREER
	}

	private static final int MAX_BAR_HEIGHT_DIPS = 100;

	public VerticalBarStatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Bottom gravity lines up columns of different heights along their base.
		setGravity(Gravity.BOTTOM);
	}

	public void setData(PlayerData.BarGraphData data, Type type) {
		removeAllViews();
		// Starting at 0 means negative values never raise max; if no value is above zero, max
		// stays 0 and every bar gets height 0.
		float max = 0;
		for (String value : data.values) {
			max = Math.max(max, Float.parseFloat(value));
		}
		int color = (type == Type.PLAYER_SEASON) ? getResources().getColor(R.color.team_primary) : Color.GRAY;
		for (int i = 0; i < data.values.size(); i++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			column.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

			TextView value = new TextView(getContext());
			value.setText(data.values.get(i));
			column.addView(value);

			View bar = new View(getContext());
			bar.setBackgroundColor(color);
			// Height is the full height times value over max: with max 40, a value of 10 gets a
			// quarter of 100 dips, converted to pixels.
			int height = (max > 0) ? (int) (UiUtils.pixelsFromDips(MAX_BAR_HEIGHT_DIPS, getContext()) * Float.parseFloat(data.values.get(i)) / max) : 0;
			column.addView(bar, new LayoutParams(UiUtils.pixelsFromDips(24, getContext()), height));

			TextView label = new TextView(getContext());
			label.setText(data.labels.get(i));
			column.addView(label);

			// Zero width with weight 1 splits the row evenly among the bars.
			addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
