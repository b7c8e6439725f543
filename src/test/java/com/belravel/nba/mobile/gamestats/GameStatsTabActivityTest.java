/*
 * Runs GameStatsTabActivity against a local mock server. The box score's GT_BOX resource lists
 * buttons, and the activity shows one tab per button, with each page loading its feed from a
 * /gamestats/ path. The tests check tab titles, the starting tab chosen by EXTRA_SELECTED_TYPE,
 * and that refresh fetches the current page again. They also check the loyalty report, the
 * analytics event sent on destroy, and that on a tablet the first button moves to a left frame
 * while the rest fill the pager. Loading is asynchronous, so every check waits with idleUntil,
 * which idles the main looper between polls.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventGameDetail;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;
import com.belravel.nba.mobile.gamestats.icetracker.IceTrackerFragment;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStatsTabActivityTest {

	/**
	 * Wraps the given Button elements in a completed box score with a single GT_BOX resource.
	 */
	private static String box(String buttons) {
		return "<BoxScore GameState=\"C\"><Resources><Resource Type=\"GT_BOX\">" + buttons + "</Resource></Resources></BoxScore>";
	}

	private MockWebServer server;
	/**
	 * Counts play-by-play fetches so each response says Play 1, Play 2 and so on, which shows that
	 * a refresh really fetched again.
	 */
	private final AtomicInteger playsLoads = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = request.getPath();
				if (path.equals("/boxscore/42")) {
					return new MockResponse().setBody(box("<Button Title=\"Overview\" Type=\"GT_BOX\"/><Button Title=\"Plays\" Type=\"GT_PBP\"/>"
							+ "<Button Title=\"Injuries\" Type=\"INJ\"/>"));
				} else if (path.equals("/boxscore/7")) {
					return new MockResponse().setBody(box("<Button Title=\"Ice\" Type=\"GT_ICE\"/><Button Title=\"Overview\" Type=\"GT_BOX\"/>"
							+ "<Button Title=\"Plays\" Type=\"GT_PBP\"/>"));
				} else if (path.equals("/gamestats/ice/7")) {
					return new MockResponse().setBody("<Ice><Section Heading=\"Shots\"><Column>#</Column><Column>Name</Column><Column>Pos</Column>"
							+ "<Column>SOG</Column><Player number=\"9\" firstName=\"Ann\" lastName=\"Lee\" position=\"F\"><Stat>4</Stat></Player></Section></Ice>");
				} else if (path.equals("/gamestats/pbp/42")) {
					int n = playsLoads.incrementAndGet();
					return new MockResponse().setBody("<Plays><Section Heading=\"1st Quarter\"><Row Label=\"11:42\" Value=\"Play " + n + "\"/></Section></Plays>");
				} else if (path.startsWith("/gamestats/")) {
					return new MockResponse().setBody("<Feed><Section Heading=\"" + path + "\"/></Feed>");
				}
				return new MockResponse().setResponseCode(404);
			}
		});
		// Port 0 takes any free port, and BASE_URL is pointed at it below.
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		BaseConfig.BASE_URL = server.url("/").toString();
		// reportedActions is a static list, so it is cleared before each test.
		LoyaltyManager.reportedActions.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Waits at most ten seconds and returns without failing, so the assertion after it reports
		// the timeout.
		for (long t = System.currentTimeMillis(); !condition.call() && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Collects TextView text depth-first in child order, and other views that are not groups add
	 * nothing.
	 */
	private static void collectText(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectText(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static ViewPager pager(GameStatsTabActivity activity) {
		return (ViewPager) activity.findViewById(R.id.tab_segmented_pager);
	}

	private static TabLayout tabs(GameStatsTabActivity activity) {
		return (TabLayout) activity.findViewById(R.id.tab_segmented_tabs);
	}

	private static List<String> pageText(GameStatsTabActivity activity, int position) {
		// instantiateItem hands back the page fragment for that position, and a page without a
		// view yet gives an empty list.
		GameFeedFragment page = (GameFeedFragment) pager(activity).getAdapter().instantiateItem(pager(activity), position);
		List<String> text = new ArrayList<>();
		if (page.getView() != null) {
			collectText(page.getView(), text);
		}
		return text;
	}

	private static ActivityController<GameStatsTabActivity> launch(String gameId, Integer selectedType, final int tabCount) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStatsTabActivity.class);
		intent.putExtra(GameStatsTabActivity.EXTRA_GAME_ID, gameId);
		if (selectedType != null) {
			intent.putExtra(GameStatsTabActivity.EXTRA_SELECTED_TYPE, (int) selectedType);
		}
		final ActivityController<GameStatsTabActivity> controller = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup();
		// setup only starts the box score load, so this waits until the expected number of tabs
		// exists.
		idleUntil(() -> tabs(controller.get()).getTabCount() == tabCount);
		return controller;
	}

	@Test
	public void showsOneTabPerButtonAndRefreshesThePlays() throws Exception {
		ActivityController<GameStatsTabActivity> controller = launch("42", null, 3);
		final GameStatsTabActivity activity = controller.get();
		assertEquals("Overview", tabs(activity).getTabAt(0).getText());
		assertEquals("Plays", tabs(activity).getTabAt(1).getText());
		assertEquals("Injuries", tabs(activity).getTabAt(2).getText());

		tabs(activity).getTabAt(1).select();
		idleUntil(() -> pageText(activity, 1).contains("Play 1"));
		assertEquals(1, pager(activity).getCurrentItem());
		// Page text reads as the section heading, then the row label, then the row value.
		assertEquals("[1st Quarter, 11:42, Play 1]", pageText(activity, 1).toString());

		// refreshButton is a private field of LoadingActivity, so it is reached through
		// reflection.
		Field refresh = LoadingActivity.class.getDeclaredField("refreshButton");
		refresh.setAccessible(true);
		((View) refresh.get(activity)).performClick();
		idleUntil(() -> pageText(activity, 1).contains("Play 2"));
		assertEquals("[1st Quarter, 11:42, Play 2]", pageText(activity, 1).toString());
		// The first load and the refresh together leave exactly one VIEW_BOX_SCORE report.
		assertEquals(1, LoyaltyManager.reportedActions.size());
		assertEquals(LoyaltyManager.UserActionType.VIEW_BOX_SCORE, LoyaltyManager.reportedActions.get(0).type);

		final List<Object> events = new ArrayList<>();
		rx.Subscription subscription = RxBus.getInstance().toObservable().subscribe(events::add);
		// Subscribing before destroy catches the AnalyticsEventGameDetail that arrives last, which
		// carries the three GT_BOX buttons, and unsubscribing keeps later posts out of the list.
		controller.pause().stop().destroy();
		subscription.unsubscribe();
		assertTrue(events.get(events.size() - 1) instanceof AnalyticsEventGameDetail);
		assertEquals(3, ((AnalyticsEventGameDetail) events.get(events.size() - 1)).data.resources.get("GT_BOX").buttons.size());
	}

	@Test
	public void startsOnTheTabOfTheSelectedType() throws Exception {
		// INJURIES selects the third button, Injuries, so the pager starts at index 2.
		assertEquals(2, pager(launch("42", GameStatsTabActivity.Type.INJURIES, 3).get()).getCurrentItem());
	}

	@Test
	public void tabletShowsTheFirstButtonInTheLeftFrameAndTheRestInThePager() throws Exception {
		BaseConfig.isTabletApp = true;
		try {
			// Game 7 has Ice, Overview and Plays buttons. Ice goes to the left frame, so only two
			// tabs remain and Plays sits at pager index 1.
			GameStatsTabActivity activity = launch("7", GameStatsTabActivity.Type.PLAYBYPLAY, 2).get();
			assertEquals("Overview", tabs(activity).getTabAt(0).getText());
			assertEquals(1, pager(activity).getCurrentItem());
			final Fragment left = activity.getSupportFragmentManager().findFragmentById(R.id.tab_segmented_left_frame);
			assertTrue(left instanceof IceTrackerFragment);
			idleUntil(() -> ((ViewGroup) left.getView().findViewById(R.id.game_feed_frame)).getChildCount() == 2);
			List<String> text = new ArrayList<>();
			collectText(left.getView(), text);
			// First and last name are joined with a space into one text, Ann Lee.
			assertEquals("[Shots, #, Name, Pos, SOG, 9, Ann Lee, F, 4]", text.toString());
		} finally {
			// isTabletApp is static, so it is reset here even when an assertion fails.
			BaseConfig.isTabletApp = false;
		}
	}
}
