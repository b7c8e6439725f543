/*
 * Loads the player screen from a mock server and checks what it renders from the player feed. That
 * covers the card text, summary stats, season and career graphs, stat sections, and the bio, news
 * and share actions. launch() queues a single response, starts the activity with id 7, and polls
 * until the stats view becomes visible. A second test gives PlayerActivity a minimal feed and
 * checks which parts are hidden.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NCAAPlayerActivityTest {

	/**
	 * The fixture has a full card, four grid stats, a two-bar season graph, a one-bar career
	 * graph, one section with one season, one empty section, and a social URL.
	 */
	private static final String PLAYER = "<Player hasMedia=\"true\">"
			+ "<PlayerCard name=\"Jane Doe\" number=\"23\" height=\"6-1\" weight=\"170\" college=\"State\" position=\"G\" birth=\"1/2/1995\" age=\"30\" exp=\"8\">"
			+ "<Bio>Short.</Bio><LongBio>Long bio text.</LongBio></PlayerCard>"
			+ "<GridStats><Stat value=\"20.1\" shortName=\"PPG\"/><Stat value=\"5.2\" shortName=\"RPG\"/><Stat value=\"4.0\" shortName=\"APG\"/><Stat value=\"1.1\" shortName=\"SPG\"/></GridStats>"
			+ "<SeasonGraph heading=\"2025-26\"><Bar label=\"PPG\" value=\"20.1\"/><Bar label=\"RPG\" value=\"5.2\"/></SeasonGraph>"
			+ "<CareerGraph heading=\"CAREER\"><Bar label=\"PPG\" value=\"15.0\"/></CareerGraph>"
			+ "<StatSection heading=\"Averages\"><Column>SEASON</Column><Column>GP</Column><Season name=\"2025-26\"><Stat>30</Stat></Season></StatSection>"
			+ "<StatSection heading=\"Empty\"/><Social facebook=\"f\" url=\"http://127.0.0.1/p/7\"/>"
			+ "</Player>";

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		BaseConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/**
	 * Each call queues exactly one response, so each activity can make only one successful
	 * request. The loop waits up to 10 s for the stats view, running the main looper between
	 * checks.
	 */
	private Activity launch(Class<? extends Activity> type, String body) throws Exception {
		server.enqueue(new MockResponse().setBody(body));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(NCAAPlayerActivity.EXTRA_ID, "7");
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		View root = activity.findViewById(R.id.player_stats);
		for (long t = System.currentTimeMillis(); root.getVisibility() != View.VISIBLE && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals("/player/7", server.takeRequest().getPath());
		return activity;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void playerCardShowsCardStatsGraphsAndSectionsAndOpensBioAndNews() throws Exception {
		Activity activity = launch(NCAAPlayerActivity.class, PLAYER);
		View card = activity.findViewById(R.id.player_view);
		// The card name is uppercased and split onto two lines: "Jane Doe" becomes "JANE\nDOE".
		assertEquals("JANE\nDOE", text(card, R.id.roster_player_name));
		assertEquals("6-1", text(card, R.id.height));
		assertEquals("8", text(card, R.id.experience));
		View firstStat = activity.findViewById(R.id.summary_stat_view_1);
		assertEquals("20.1", text(firstStat, R.id.summary_stat_view_stat));
		assertEquals("PPG", text(firstStat, R.id.summary_stat_view_label));
		// The right-hand graph toggle is labelled with the CareerGraph heading.
		assertEquals("CAREER", text(activity.findViewById(R.id.bar_stat_view_segs), R.id.button_seg_right));
		// One child view for each of the season graph's two bars.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.season_bar_stat_view)).getChildCount());

		// The section without seasons is skipped: heading + table, then the closing header.
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.player_stats_frame);
		// The Empty section adds nothing, so the frame has three children.
		assertEquals(3, frame.getChildCount());
		assertEquals("Averages", ((TextView) frame.getChildAt(0)).getText().toString());
		assertEquals(2, ((StatsGroupView) frame.getChildAt(1)).getChildCount());

		// Switching to career hides the season graph as INVISIBLE, not GONE.
		activity.findViewById(R.id.button_seg_right).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.career_bar_stat_view).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.season_bar_stat_view).getVisibility());

		activity.findViewById(R.id.bio_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Long bio text.", ((TextView) dialog.findViewById(R.id.bio_content)).getText().toString());
		// The dialog shows LongBio rather than Bio, titled as "#" + number + " " + name.
		assertEquals("#23 Jane Doe", ((TextView) dialog.findViewById(R.id.bio_title)).getText().toString());

		activity.findViewById(R.id.player_news_button).performClick();
		Intent news = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), news.getComponent().getClassName());
		// The news screen gets the relative path "player_news/7", built from the player id.
		assertEquals("player_news/7", news.getStringExtra("Media Activity extra path"));

		((NCAAPlayerActivity) activity).shareOnFacebook();
		// The started activity carries the real share intent in EXTRA_INTENT. Its text is the
		// Social url.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1/p/7", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void playerActivityIsTheSameScreenAndHidesWhatTheFeedLacks() throws Exception {
		// This feed has a single grid stat and no graphs, bio, media flag or social element.
		Activity activity = launch(PlayerActivity.class,
				"<Player><PlayerCard name=\"Al Bo\" number=\"*\"/><GridStats><Stat value=\"1\" shortName=\"G\"/></GridStats></Player>");
		assertEquals("AL\nBO", text(activity.findViewById(R.id.player_view), R.id.roster_player_name));
		// The grid, graph frame, bio and news buttons are all GONE, so none of them takes up
		// space.
		assertEquals(View.GONE, activity.findViewById(R.id.stats_grid_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bar_stats_frame).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bio_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.player_news_button).getVisibility());
	}
}
