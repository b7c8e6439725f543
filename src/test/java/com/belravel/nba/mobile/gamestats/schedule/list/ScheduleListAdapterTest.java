/*
 * Renders a ScheduleListAdapter over a section row, a finished game and a scheduled game, and
 * checks the text of each row's views. It also checks which rows are enabled, the view types, and
 * the ticket and image buttons. The default time zone is forced to UTC and restored afterwards,
 * because the expected dates and times are the UTC timestamps as formatted in the default zone.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListAdapterTest {

	private TimeZone zone;

	@Before
	public void setUp() {
		zone = TimeZone.getDefault();
		// In UTC, 2026-07-01T19:30:00Z reads as Wed, Jul 1 and 18:00Z reads as 6:00 PM.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static ScheduleGame game(String xml) {
		return new ScheduleGame(NodeFactory.nodeFromBytes(xml.getBytes()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rendersSectionFinalAndScheduledRowsAndOpensTickets() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ScheduleRow> rows = new ArrayList<>();
		rows.add(new ScheduleRow(new ScheduleRow.Section("July")));
		rows.add(new ScheduleRow(game("<Game Id=\"g1\" GameState=\"Final\" Home=\"true\" HomeScore=\"80\" AwayScore=\"75\">"
				+ "<Opponent Name=\"Canada\" TriCode=\"CAN\"/><Team Name=\"USA\" TriCode=\"USA\" SportType=\"basketball\"/>"
				+ "<Date Timestamp=\"2026-07-01T19:30:00Z\"/></Game>")));
		rows.add(new ScheduleRow(game("<Game Id=\"g2\" GameState=\"S\" Home=\"false\" TV=\"NBC\" Radio=\"ESPN Radio\">"
				+ "<Opponent Name=\"Spain\" TriCode=\"ESP\" Record=\"2-1\"/><Team Name=\"USA\" TriCode=\"USA\" Record=\"3-0\" SportType=\"basketball\"/>"
				+ "<Date Timestamp=\"2026-07-04T18:00:00Z\"/><Tickets HasLink=\"true\" Label=\"Tickets\"><Link>http://127.0.0.1:8089/tickets/g2</Link></Tickets>"
				+ "</Game>")));
		ScheduleListAdapter adapter = new ScheduleListAdapter(activity, rows, new Handler(), null);
		FrameLayout parent = new FrameLayout(activity);

		// getView is called with a null convertView, so each row is inflated fresh.
		View section = adapter.getView(0, null, parent);
		assertEquals("July", text(section, R.id.header_in_page_text));
		// Section rows are not enabled, so they cannot be tapped, while game rows are enabled.
		assertFalse(adapter.isEnabled(0));

		// The home team sits on the right with the home score.
		View finalRow = adapter.getView(1, null, parent);
		assertEquals("Canada", text(finalRow, R.id.schedule_item_left_team));
		// For a final game the record views hold the scores: Canada, the away team, gets 75 and
		// USA, at home, gets 80.
		assertEquals("75", text(finalRow, R.id.schedule_item_left_team_record));
		assertEquals("USA", text(finalRow, R.id.schedule_item_right_team));
		assertEquals("80", text(finalRow, R.id.schedule_item_right_team_record));
		assertEquals("Wed, Jul 1", text(finalRow, R.id.schedule_item_left_time));
		// A finished game shows Final where a scheduled one shows its start time.
		assertEquals("Final", text(finalRow, R.id.schedule_item_right_time));
		assertTrue(adapter.isEnabled(1));

		View scheduled = adapter.getView(2, null, parent);
		// Home is false, so USA is the away team on the left and Spain, at home, is on the right,
		// each shown with its record.
		assertEquals("USA", text(scheduled, R.id.schedule_item_left_team));
		assertEquals("3-0", text(scheduled, R.id.schedule_item_left_team_record));
		assertEquals("Spain", text(scheduled, R.id.schedule_item_right_team));
		assertEquals("2-1", text(scheduled, R.id.schedule_item_right_team_record));
		assertEquals("Sat, Jul 4", text(scheduled, R.id.schedule_item_left_time));
		// The TV and Radio values are joined with a spaced bar.
		assertEquals("NBC | ESPN Radio", text(scheduled, R.id.schedule_item_left_tv));
		assertEquals("6:00 PM", text(scheduled, R.id.schedule_item_right_time));
		assertEquals(View.INVISIBLE, scheduled.findViewById(R.id.schedule_item_logo_left).getVisibility());
		// There are three view types, one per row kind, and a row's type is its ScheduleRow.Type
		// ordinal.
		assertEquals(3, adapter.getViewTypeCount());
		assertEquals(ScheduleRow.Type.GAME_SCHEDULED.ordinal(), adapter.getItemViewType(2));

		View tickets = scheduled.findViewById(R.id.tickets_button);
		assertEquals("Tickets", ((TextView) tickets).getText().toString());
		// The label comes from the Tickets Label attribute, and the click opens WebActivity with
		// the Link text as url and TICKETS as title.
		tickets.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/tickets/g2", opened.getStringExtra("Web activity extra url"));
		assertEquals("TICKETS", opened.getStringExtra("Web activity extra title"));
	}

	@Test
	public void imageHeadlineButtonShowsTheImageInsteadOfTheTicketsButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ScheduleRow> rows = new ArrayList<>();
		// There is no Tickets element here, so the IMAGE button alone decides which button is
		// shown.
		rows.add(new ScheduleRow(game("<Game Id=\"g3\" GameState=\"S\"><Opponent Name=\"Spain\"/><Team Name=\"USA\" SportType=\"basketball\"/>"
				+ "<Buttons><Button Type=\"IMAGE\" Title=\"Watch\" ImageURL=\"http://127.0.0.1:8089/watch.png\" Url=\"http://127.0.0.1:8089/watch\"/></Buttons></Game>")));
		View scheduled = new ScheduleListAdapter(activity, rows, new Handler(), null).getView(0, null, new FrameLayout(activity));
		assertEquals(View.VISIBLE, scheduled.findViewById(R.id.tickets_img_button).getVisibility());
		// The image button replaces the tickets button, which is GONE rather than INVISIBLE.
		assertEquals(View.GONE, scheduled.findViewById(R.id.tickets_button).getVisibility());
	}
}
