/*
 * Runs the roster screens against a mock server that serves a fixed two-section roster and a
 * two-coach list. It covers the table roster (with and without a query extra), the coach list with
 * refresh and coach detail, and the sortable list with tab sorting and refresh. Each test launches
 * an activity, which reads BaseConfig.BASE_URL set in setUp. It then polls while idling the main
 * looper until the expected child views appear. Finally it taps a row and checks the intent the
 * activity recorded. Tests rely on background loads finishing within a 10 s polling window.
 */
package com.belravel.nba.mobile.roster;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The very tall screen leaves room for all eight list rows, so the RecyclerView binds every
 * position. shown() needs a view holder for each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RosterActivitiesTest {

	/** Two sections of three players each. */
	private static final String ROSTER = "<Roster>"
			+ "<Section heading=\"Guards\"><Column>#</Column><Column>NAME</Column><Column>POS</Column><Column>HT</Column>"
			+ "<Player id=\"1\" firstName=\"Zed\" lastName=\"Adams\" number=\"10\" position=\"G\"><Stat>6-1</Stat></Player>"
			+ "<Player id=\"2\" firstName=\"Amy\" lastName=\"Young\" number=\"2\" position=\"G\"><Stat>5-9</Stat></Player>"
			+ "<Player id=\"3\" firstName=\"Bob\" lastName=\"Miller\" number=\"5\" position=\"F\"><Stat>6-5</Stat></Player></Section>"
			+ "<Section heading=\"Forwards\"><Column>#</Column><Column>NAME</Column><Column>POS</Column><Column>HT</Column>"
			+ "<Player id=\"4\" firstName=\"Cy\" lastName=\"Brown\" number=\"33\" position=\"F\"><Stat>6-8</Stat></Player>"
			+ "<Player id=\"5\" firstName=\"Di\" lastName=\"Evans\" number=\"1\" position=\"C\"><Stat>6-11</Stat></Player>"
			+ "<Player id=\"6\" firstName=\"Ed\" lastName=\"Clark\" number=\"20\" position=\"F\"><Stat>6-7</Stat></Player></Section>"
			+ "</Roster>";

	private static final String COACHES = "<Coaches><Coach name=\"Pat Hale\" title=\"Head Coach\" imageUrl=\"\"/>"
			+ "<Coach name=\"Lou Kerr\" title=\"Assistant\" imageUrl=\"\"/></Coaches>";

	private MockWebServer server;
	/**
	 * Volatile because the dispatcher reads it on the server thread while the test thread replaces
	 * it before a refresh.
	 */
	private volatile String roster = ROSTER;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Any path starting with /coaches gets the coach list. Every other path, including
				// /roster?team=5 and /roster/5, gets the current roster.
				return new MockResponse().setBody(request.getPath().startsWith("/coaches") ? COACHES : roster);
			}
		});
		// Port 0 lets the system pick a free port. BASE_URL then points the app at this server for
		// each test.
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		BaseConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/**
	 * Polls for up to 10 s. Each pass sleeps 10 ms for background loading, then advances the main
	 * looper 20 ms so posted UI updates run. On timeout it returns quietly and the caller's
	 * assertion fails.
	 */
	private static void waitFor(ViewGroup group, int children) throws InterruptedException {
		for (long t = System.currentTimeMillis(); group.getChildCount() < children && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Checks the two headings and six rows of a roster table screen, then taps player 5. */
	private void checkTables(Activity activity, ViewGroup frame, Class<?> playerScreen) {
		// Four children in order: Guards heading, Guards table, Forwards heading, Forwards table.
		assertEquals(4, frame.getChildCount());
		assertEquals("Guards", ((TextView) frame.getChildAt(0)).getText().toString());
		assertEquals("Forwards", ((TextView) frame.getChildAt(2)).getText().toString());
		List<View> rows = new ArrayList<View>();
		// Only children tagged with a StatRow count as player rows, so any other table children
		// are skipped.
		for (int table : new int[] {1, 3}) {
			ViewGroup group = (ViewGroup) frame.getChildAt(table);
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).getTag() instanceof StatsGroupView.StatRow) rows.add(group.getChildAt(i));
			}
		}
		assertEquals(6, rows.size());
		// Rows 0–2 are the Guards and rows 3–5 the Forwards, so index 4 is the second forward, Di
		// Evans (id 5, number 1, C, 6-11).
		View row = rows.get(4);
		assertEquals(Arrays.asList("1", "Di Evans", "C", "6-11"), ((StatsGroupView.StatRow) row.getTag()).cells);
		row.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(playerScreen.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("Player activity extra player id"));
	}

	@Test
	public void cflRosterShowsSectionTablesWithItsQueryAndOpensTappedPlayer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFLRosterActivity.class)
				.putExtra(CFLRosterActivity.EXTRA_PARAM_STRING, "team=5");
		Activity activity = Robolectric.buildActivity(CFLRosterActivity.class, intent).setup().get();
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.stats_frame);
		waitFor(frame, 4);
		// The parameter extra is appended as the query string: "team=5" becomes "/roster?team=5".
		assertEquals("/roster?team=5", server.takeRequest().getPath());
		checkTables(activity, frame, PlayerActivity.class);
	}

	@Test
	public void tableRosterShowsSectionTablesAndOpensTappedPlayer() throws Exception {
		Activity activity = Robolectric.buildActivity(TableRosterActivity.class).setup().get();
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.stats_frame);
		waitFor(frame, 4);
		checkTables(activity, frame, PlayerActivity.class);
	}

	@Test
	public void coachesAreListedOnceAfterRefreshAndOpenTheCoachScreen() throws Exception {
		CoachRosterActivity activity = Robolectric.buildActivity(CoachRosterActivity.class).setup().get();
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.roster_frame);
		waitFor(frame, 2);
		// refreshButton is private in LoadingActivity, so reflection is the only way the test can
		// press it.
		Field refresh = LoadingActivity.class.getDeclaredField("refreshButton");
		refresh.setAccessible(true);
		((View) refresh.get(activity)).performClick();
		// Waits until the refresh request reaches the server, sleeps so the response can be
		// parsed, then drains the looper. Still having two children shows the refresh replaced the
		// coaches instead of appending them.
		for (long t = System.currentTimeMillis(); server.getRequestCount() < 2 && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertEquals(2, frame.getChildCount());

		frame.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The tapped coach travels as a serializable extra. The same intent is then used to build
		// the detail screen.
		Coach coach = (Coach) intent.getSerializableExtra("coach activity extra coach data");
		assertEquals("Pat Hale", coach.name);
		Activity detail = Robolectric.buildActivity(CoachActivity.class, intent).setup().get();
		assertEquals("Pat Hale", ((TextView) detail.findViewById(R.id.coach_name)).getText().toString());
		assertEquals("Head Coach", ((TextView) detail.findViewById(R.id.coach_title)).getText().toString());
	}

	/**
	 * Reads each adapter position's label in order. Player rows have a roster_player_name view.
	 * Section headers do not, so the whole view is read as a TextView and wrapped in brackets.
	 */
	private static List<String> shown(RecyclerView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View view = list.findViewHolderForAdapterPosition(i).itemView;
			TextView name = (TextView) view.findViewById(R.id.roster_player_name);
			names.add(name != null ? name.getText().toString() : "[" + ((TextView) view).getText() + "]");
		}
		return names;
	}

	@Test
	public void sortRosterShowsSectionsSortsByNameRefreshesAndOpensTappedPlayer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortRosterActivity.class)
				.putExtra(SortRosterActivity.EXTRA_TEAM_ID, "5");
		SortRosterActivity activity = Robolectric.buildActivity(SortRosterActivity.class, intent).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.roster_frame);
		// Eight items: two section headings plus six players.
		waitFor(list, 8);
		assertEquals("/roster/5", server.takeRequest().getPath());
		// The default order is by jersey number within each section: Amy 2, Bob 5, Zed 10, then Di
		// 1, Ed 20, Cy 33.
		assertEquals(Arrays.asList("[Guards]", "Amy Young", "Bob Miller", "Zed Adams",
				"[Forwards]", "Di Evans", "Ed Clark", "Cy Brown"), shown(list));

		((TabLayout) activity.findViewById(R.id.sort_roster_activity_tab_layout)).getTabAt(1).select();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		// Tab 1 sorts by last name: Adams, Miller, Young, then Brown, Clark, Evans.
		assertEquals(Arrays.asList("[Guards]", "Zed Adams", "Bob Miller", "Amy Young",
				"[Forwards]", "Cy Brown", "Ed Clark", "Di Evans"), shown(list));

		// A refresh shows the new roster, still sorted by name.
		roster = ROSTER.substring(0, ROSTER.indexOf("<Section heading=\"Forwards\"")) + "</Roster>";
		Field refresh = LoadingActivity.class.getDeclaredField("refreshButton");
		refresh.setAccessible(true);
		((View) refresh.get(activity)).performClick();
		// With a single section the list holds just the three players and no heading row, so the
		// count drops to 3.
		for (long t = System.currentTimeMillis(); list.getAdapter().getItemCount() != 3 && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("Zed Adams", "Bob Miller", "Amy Young"), shown(list));

		View row = list.findViewHolderForAdapterPosition(0).itemView;
		row.performClick();
		Intent player = shadowOf(activity).getNextStartedActivity();
		// Position 0 is Zed Adams, id 1. This list opens the tablet player screen and passes along
		// the image URL from the row's player tag.
		assertEquals(TabletPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("1", player.getStringExtra("Player activity extra player id"));
		assertEquals(((StatisticsPlayer) row.getTag()).imageUrl, player.getStringExtra(TabletPlayerActivity.IMAGE_URL));
	}
}
