/*
 * Renders the home draft headline from a two-pick feed and follows a tap into the draft results
 * screen. The view is inflated into a bare activity and populated directly from parsed XML.
 * Tapping a row starts `DraftResultsActivity`, which the test then builds from that intent. That
 * screen fetches `/draft` from the mock server, so the same feed must be queued before it is set
 * up.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DraftHeadlineViewTest {

	/**
	 * The first pick has ShowClock and no Description; the second has a Description. This gives
	 * one row of each layout, and both screens read this same feed.
	 */
	private static final String DRAFT = "<Draft>"
			+ "<Pick TriCode=\"USA\" Title=\"Team USA\" Round=\"Round 1\" Overall=\"Pick 1\" ShowClock=\"true\"/>"
			+ "<Pick TriCode=\"CAN\" Title=\"Canada\" Description=\"A. Player, G\" Round=\"Round 1\" Overall=\"Pick 2\"/>"
			+ "</Draft>";

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		// `BASE_URL` is static, so every network load in the app goes to this loopback server on a
		// free port.
		BaseConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/**
	 * Casts the found view to `TextView`, so `id` must name a text view inside `row`.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsClockAndNoClockRowsAndOpensTheDraftResults() throws Exception {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		DraftHeadlineView view = (DraftHeadlineView) activity.getLayoutInflater().inflate(R.layout.home_draft_headline, null);
		activity.setContentView(view);
		view.populate(new HomeDraftData(NodeFactory.nodeFromBytes(DRAFT.getBytes())));
		// Drains posted work so the `RecyclerView` creates and binds its two rows before they are
		// read.
		shadowOf(getMainLooper()).idle();

		RecyclerView recycler = (RecyclerView) view.findViewById(R.id.draft_item_recycler_view);
		assertEquals(2, recycler.getChildCount());
		View clockRow = recycler.getChildAt(0);
		assertEquals("Team USA", text(clockRow, R.id.home_draft_list_item_team));
		assertEquals(View.GONE, clockRow.findViewById(R.id.home_draft_list_item_line2).getVisibility());
		// The clock row hides its second line and has no round view at all, so it uses a different
		// item layout from the plain row.
		assertNull(clockRow.findViewById(R.id.home_draft_list_item_round));
		View row = recycler.getChildAt(1);
		assertEquals("A. Player, G", text(row, R.id.home_draft_list_item_line2));
		assertEquals("Round 1", text(row, R.id.home_draft_list_item_round));
		assertEquals("Pick 2", text(row, R.id.home_draft_list_item_pick));

		// Tapping a pick row starts the results activity rather than expanding in place.
		row.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DraftResultsActivity.class.getName(), opened.getComponent().getClassName());

		// Queued before setup because the results activity requests the feed while it is being
		// created.
		server.enqueue(new MockResponse().setBody(DRAFT));
		DraftResultsActivity results = Robolectric.buildActivity(DraftResultsActivity.class, opened).setup().get();
		RecyclerView list = (RecyclerView) results.findViewById(R.id.draft_item_recycler_view);
		// Polls every 10 ms for up to 10 s, idling the main looper, until the loaded list shows
		// both picks; a timeout surfaces as the failed asserts below.
		for (long t = System.currentTimeMillis(); list.getChildCount() < 2 && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals("/draft", server.takeRequest().getPath());
		assertEquals(2, list.getChildCount());
		assertEquals("Canada", text(list.getChildAt(1), R.id.home_draft_list_item_team));
	}
}
