/*
 * populateViews builds the list and its adapter, loadWithNode turns the feed node into sections
 * and unavailable text, and populate flattens these into header and highlight rows for the
 * adapter. populate therefore needs both populateViews and loadWithNode to have run first.
 * openHighlight is static and starts the replay camera screen for one highlight.
 */
package com.belravel.nba.mobile.live.highlights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;
import com.belravel.usa.usab.R;

import java.util.ArrayList;

/**
 * The game's highlights: loads LOADING_PATH_HIGHLIGHTS + game id ("Section" elements of
 * "Highlight"s, and an "UnavailableText" shown when there are none) and lists them by section.
 */
public class HighlightActivity extends LoadingActivity {

	public static final String EXTRA_GAME_ID = "Highlight activity extra game id";

	/**
	 * Whether the live cameras screen offers highlights as a titlebar segment.
	 */
	public static boolean SEGMENTED_FEATURE = true;

	private String gameId;
	private ArrayList<HighlightSection> sections;
	private String unavailableText;
	private HighlightRecyclerAdapter adapter;

	/**
	 * Opens the replay angles of the highlight.
	 */
	public static void openHighlight(Context context, Highlight highlight) {
		// Only the highlight's id and title are passed on, as the replay id and replay title
		// extras.
		Intent intent = new Intent(context, FencedCameraSelectionActivity.class);
		intent.putExtra(FencedCameraSelectionActivity.EXTRA_REPLAY_ID, highlight.id);
		intent.putExtra(FencedCameraSelectionActivity.EXTRA_REPLAY_TITLE, highlight.title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so gameId is already set if the base class calls
		// getLoadingId during it.
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.highlight_activity);
		RecyclerView list = (RecyclerView) findViewById(R.id.highlight_activity_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HighlightRecyclerAdapter(this);
		list.setAdapter(adapter);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle(getString(R.string.highlights_title));
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_HIGHLIGHTS;
	}

	@Override
	protected String getLoadingId() {
		return gameId;
	}

	@Override
	protected void loadWithNode(Node node) {
		// Sections are built in a local list and assigned only at the end, so a parse exception
		// leaves the earlier sections in place.
		ArrayList<HighlightSection> loaded = new ArrayList<HighlightSection>();
		for (Node section : node.getChildrenWithName("Section")) {
			loaded.add(new HighlightSection(section));
		}
		unavailableText = node.getTextForChild("UnavailableText");
		sections = loaded;
	}

	@Override
	protected void populate() {
		ArrayList<HighlightRow> rows = new ArrayList<HighlightRow>();
		// count tallies highlights, not sections, so sections without highlights still add their
		// header rows.
		int count = 0;
		for (HighlightSection section : sections) {
			rows.add(new HighlightRow(section));
			for (Highlight highlight : section.highlights) {
				rows.add(new HighlightRow(highlight));
				count++;
			}
		}
		// With no highlights at all, the unavailable row is appended after any header rows; for
		// example, two empty sections give header, header, NO_HIGHLIGHTS.
		if (count == 0) {
			rows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, false, unavailableText, null));
		}
		adapter.setItems(rows);
		// The whole list is redrawn once the new rows are set.
		adapter.notifyDataSetChanged();
	}
}
