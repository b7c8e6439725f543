/*
 * Keeps the loading path and game id in the fragment arguments and answers getLoadingPath and
 * getLoadingId from them. loadWithNode keeps the loaded Node, and populate draws it into the frame
 * made in onCreateView. Subclasses differ only in the path they pass to withFeed.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.usa.usab.R;

/**
 * A game stats page: loads its feed (loading path + game id) and shows each Section of it as a
 * heading and its Rows as label/value text, or, for a section of Players, as a stats table.
 */
public class GameFeedFragment extends LoadingSupportFragment {

	private static final String ARG_LOADING_PATH = "game feed fragment loading path";
	private static final String ARG_GAME_ID = "game feed fragment game id";

	private Node feed;
	private LinearLayout frame;

	public static GameFeedFragment newInstance(int loadingPath, String gameId) {
		return withFeed(new GameFeedFragment(), loadingPath, gameId);
	}

	/**
	 * Gives the fragment the feed it loads.
	 */
	protected static <T extends GameFeedFragment> T withFeed(T fragment, int loadingPath, String gameId) {
		// The framework keeps arguments when the fragment is recreated, so the path and id outlive
		// a rotation, which plain fields would not.
		Bundle args = new Bundle();
		args.putInt(ARG_LOADING_PATH, loadingPath);
		args.putString(ARG_GAME_ID, gameId);
		fragment.setArguments(args);
		// Generic so that a subclass's newInstance gets its own type back without a cast.
		return fragment;
	}

	@Override
	protected int getLoadingPath() {
		// Needs the arguments withFeed sets; a fragment built otherwise has none.
		return getArguments().getInt(ARG_LOADING_PATH);
	}

	@Override
	protected String getLoadingId() {
		return getArguments().getString(ARG_GAME_ID);
	}

	@Override
	protected void loadWithNode(Node node) {
		feed = node;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.game_feed_fragment, container, false);
		frame = (LinearLayout) v.findViewById(R.id.game_feed_frame);
		return v;
	}

	@Override
	protected void populate() {
		// Cleared first so a refresh replaces the page instead of adding to it.
		frame.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// A feed Node without Section children leaves the frame empty.
		for (Node section : feed.getChildrenWithName("Section")) {
			View header = inflater.inflate(R.layout.header_in_page, frame, false);
			format.formatTextView(header, R.id.header_in_page_text, section.getAttributeWithName("Heading"));
			frame.addView(header);
			// A section with Player children gets a stats table after its heading, and its Rows
			// still follow; a section with neither gets only the heading.
			if (section.hasChildWithName("Player")) {
				StatisticsSection table = new StatisticsSection(section);
				StatsGroupView tableView = new StatsGroupView(getActivity());
				tableView.setData(StatsGroupStatRow.StatType.NUMBER_POS, table, table.players, false, true);
				frame.addView(tableView);
			}
			for (Node row : section.getChildrenWithName("Row")) {
				View rowView = inflater.inflate(R.layout.game_feed_row, frame, false);
				format.formatTextView(rowView, R.id.game_feed_row_label, row.getAttributeWithName("Label"));
				format.formatTextView(rowView, R.id.game_feed_row_value, row.getAttributeWithName("Value"));
				frame.addView(rowView);
			}
		}
	}
}
