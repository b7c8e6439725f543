/*
 * Loads the media feed into `MediaActivity`'s card list and follows taps into the news and video
 * screens. Read state lives in the viewed-media database. The test marks a video read before
 * launch and polls the database after tapping the news card. `setUp` re-enables ButterKnife's
 * static click debouncer and points `BASE_URL` at a loopback mock server. Each test queues the
 * feed before building the activity, because the activity requests it during setup.
 */
package com.belravel.nba.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.usa.usab.R;

import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

	/**
	 * A1 is news with a Social URL and V1 is a video with a URL and no Social, which differ in
	 * share button and target screen.
	 */
	private static final String FEED = "<Media><Items>"
			+ "<Item><Id>A1</Id><Type>NEWS</Type><Title>Headline A</Title><Date>Mar 5</Date><Social><Url>http://x/a</Url></Social></Item>"
			+ "<Item><Id>V1</Id><Type>VIDEO</Type><Title>Clip</Title><Url>http://127.0.0.1/clip.mp4</Url></Item>"
			+ "</Items></Media>";

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		// ButterKnife's click debouncer is static: a click that ends another test can leave it off.
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		// The field is static, so the null target sets it for every listener.
		enabled.setBoolean(null, true);
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		BaseConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/**
	 * Polls every 10 ms for up to 10 s while idling the main looper. A timeout is left to the
	 * following asserts.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		for (long t = System.currentTimeMillis(); !cond.call() && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Opens a new helper on each call, so every poll reads the current database state.
	 */
	private static boolean isRead(String id) {
		ViewedMediaDbHelper helper = new ViewedMediaDbHelper(RuntimeEnvironment.getApplication());
		boolean read = helper.isRead(id);
		helper.close();
		return read;
	}

	@Test
	public void listShowsCardsWithReadOverlayAndTapsOpenTheItem() throws Exception {
		ViewedMediaDbHelper helper = new ViewedMediaDbHelper(RuntimeEnvironment.getApplication());
		// V1 is read before the activity starts, so its card should show the read overlay.
		helper.markRead("V1");
		helper.close();
		server.enqueue(new MockResponse().setBody(FEED));
		final Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) activity.findViewById(R.id.media_recycler_view);
		// The adapter is set only after the feed arrives and is parsed.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("/media", server.takeRequest().getPath());
		// Without an explicit measure and layout the list binds no view holders, and the position
		// lookups below would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		final View news = list.findViewHolderForAdapterPosition(0).itemView;
		final View video = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Headline A", ((TextView) news.findViewById(R.id.media_card_title)).getText().toString());
		assertEquals("Mar 5", ((TextView) news.findViewById(R.id.media_card_date)).getText().toString());
		// Only the item with a Social URL gets a share button.
		assertEquals(View.VISIBLE, news.findViewById(R.id.card_view_media_share_button).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.card_view_media_share_button).getVisibility());
		// The read overlay comes from the viewed-media database: V1 is read, A1 is not.
		waitFor(() -> video.findViewById(R.id.media_card_read_overlay).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, video.findViewById(R.id.media_card_read_overlay).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.media_card_read_overlay).getVisibility());

		news.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("A1", opened.getStringExtra(NewsActivity.EXTRA_ID));
		// Marking read happens off the click, so the test polls the database.
		waitFor(() -> isRead("A1"));
		assertTrue(isRead("A1"));

		// Drains the previous click's posted work before the next tap.
		shadowOf(getMainLooper()).idle();
		video.performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/clip.mp4", opened.getStringExtra(VideoPlayerActivity.EXTRA_URL));
	}

	@Test
	public void pathExtraLoadsThatFeed() throws Exception {
		server.enqueue(new MockResponse().setBody(FEED));
		// The path extra replaces the default `/media`; the activity adds the leading slash.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class).putExtra(MediaActivity.EXTRA_PATH, "player_news/7");
		Robolectric.buildActivity(MediaActivity.class, intent).setup();
		// `takeRequest` blocks until the activity's request arrives.
		assertEquals("/player_news/7", server.takeRequest().getPath());
	}
}
