/*
 * Plugs into LoadingActivity's hooks: loadWithNode turns the feed into HomeDraftData,
 * populateViews inflates the layout and finds the list view, and populate hands the data to that
 * view.
 */
package com.belravel.nba.mobile.draft.results;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.home.view.DraftHeadlineView;
import com.belravel.usa.usab.R;

/**
 * The draft results: loads the draft feed and lists every pick with the home card's rows.
 */
public class DraftResultsActivity extends LoadingActivity {

	private HomeDraftData data;
	private DraftHeadlineView picksView;

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_DRAFT;
	}

	@Override
	protected void loadWithNode(Node node) {
		data = new HomeDraftData(node);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.draft_results_activity);
		picksView = (DraftHeadlineView) findViewById(R.id.draft_results_picks);
	}

	@Override
	protected void populateTitlebar() {
		setTitle(R.string.draft_results_title);
	}

	@Override
	protected void populate() {
		// Needs both data from loadWithNode and picksView from populateViews, so it must run after
		// both.
		picksView.populate(data);
	}
}
