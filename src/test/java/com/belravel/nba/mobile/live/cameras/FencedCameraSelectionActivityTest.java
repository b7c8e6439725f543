/*
 * Drives the venue-fenced camera picker and the highlight list that leads into it, against a mock
 * server that answers by path. The picker loads `/cameras/…` once, checks the simulated GPS fix
 * against the venue, then loads again. The dispatcher therefore serves `cameras` to the first
 * camera request and `reloaded` to every later one. Thumbnail responses can be held on latches,
 * which lets a test order image arrival against the reload. Tests wait on request counts with
 * `waitFor` and then read the rows in `camera_selection_activity_frame`. Location permission is
 * granted in `setUp`, so the venue check always has a fix to read.
 */
package com.belravel.nba.mobile.live.cameras;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FencedCameraSelectionActivityTest {

	/**
	 * Three angles: two HLS URLs and one RTMP URL, so both player paths can be tapped. Port 1 is
	 * never contacted, because the tests only inspect the started intents.
	 */
	private static final String CAMERAS = "<Cameras><UnavailableText>Cameras are shown inside the arena only.</UnavailableText>"
			+ "<Camera Id=\"c1\" Index=\"0\" Title=\"Baseline\" Url=\"http://127.0.0.1:1/c1.m3u8\" ThumbUrl=\"\"/>"
			+ "<Camera Id=\"c2\" Index=\"1\" Title=\"Courtside\" Url=\"http://127.0.0.1:1/c2.m3u8\" ThumbUrl=\"\"/>"
			+ "<Camera Id=\"c3\" Index=\"2\" Title=\"Overhead\" Url=\"rtmp://127.0.0.1:1/c3\" ThumbUrl=\"\"/></Cameras>";

	/**
	 * One section holding one highlight, so the list shows a header row plus one highlight row.
	 */
	private static final String HIGHLIGHTS = "<Highlights><Section Heading=\"4th Quarter\">"
			+ "<Highlight Id=\"h1\" Time=\"2:31\" Type=\"D\"><Title>Big dunk</Title><Description>A dunk in traffic</Description></Highlight>"
			+ "</Section></Highlights>";

	private MockWebServer server = new MockWebServer();
	private Application app;
	/**
	 * Read on the mock server's dispatch thread, so the fields are volatile; a test must replace
	 * them before the activity makes its first load.
	 */
	private volatile String cameras = CAMERAS, reloaded = CAMERAS;
	/**
	 * Counts every camera request in the test, and only the first one gets `cameras`.
	 */
	private final AtomicInteger cameraLoads = new AtomicInteger();
	/**
	 * A count of zero answers thumbnails at once; a test sets it to one to hold them until it
	 * counts down.
	 */
	private volatile CountDownLatch thumbsHeld = new CountDownLatch(0);
	/**
	 * Released only in `tearDown`, so `/images/late.png` never answers while a test is running.
	 */
	private final CountDownLatch testEnded = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// The camera path is matched by prefix, so both `/cameras/` and `/cameras/h1`
				// count as loads.
				if (request.getPath().startsWith("/cameras/")) return new MockResponse().setBody(cameraLoads.incrementAndGet() == 1 ? cameras : reloaded);
				if (request.getPath().startsWith("/images/")) return thumbnail(request.getPath().equals("/images/late.png") ? testEnded : thumbsHeld);
				if (request.getPath().equals("/highlights/g7")) return new MockResponse().setBody(HIGHLIGHTS);
				if (request.getPath().equals("/highlights/g8")) return new MockResponse().setBody("<Highlights><UnavailableText>Check back soon</UnavailableText></Highlights>");
				// Any path not listed gets a 404.
				return new MockResponse().setResponseCode(404);
			}
		});
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		BaseConfig.BASE_URL = server.url("/").toString();
		app = RuntimeEnvironment.getApplication();
		// Without this grant the venue check could not read the simulated location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Blocks the dispatch thread until `held` opens, then answers with a 4×3 black PNG. An
	 * interrupt or an encoding error gives a 500 instead.
	 */
	private static MockResponse thumbnail(CountDownLatch held) {
		try {
			held.await();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
			return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
		} catch (Exception e) {
			return new MockResponse().setResponseCode(500);
		}
	}

	@After
	public void tearDown() throws Exception {
		// Opening both latches lets any dispatch still waiting on a thumbnail return before the
		// server shuts down.
		thumbsHeld.countDown();
		testEnded.countDown();
		server.shutdown();
	}

	/**
	 * Feeds the shadow location manager a fresh GPS fix. The tests treat 39.9030 as inside the
	 * venue and 39.9120 as outside, about 1 km further north at the same longitude.
	 */
	private void setLocation(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
	}

	/**
	 * Polls every 10 ms for up to 10 s, idling the main looper. A timeout does not throw, and the
	 * test's own asserts report it.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long t = System.currentTimeMillis(); !cond.call() && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		// lets the last load's populate run
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * `loads` counts requests of every path on the server, for example highlights plus both camera
	 * loads, which is three.
	 */
	private FencedCameraSelectionActivity open(Intent intent, final int loads) throws Exception {
		FencedCameraSelectionActivity activity = Robolectric.buildActivity(FencedCameraSelectionActivity.class, intent).setup().get();
		// the first load, then the reload after the venue check
		waitFor(() -> server.getRequestCount() >= loads);
		return activity;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void insideTheVenueTheCamerasAreListedTwoPerRowAndPlay() throws Exception {
		// A fix inside the venue, so the overlay stays hidden after the venue check.
		setLocation(39.9030, -75.1720);
		Intent intent = new Intent(app, FencedCameraSelectionActivity.class).putExtra(FencedCameraSelectionActivity.EXTRA_GAME_ID, "g7");
		FencedCameraSelectionActivity activity = open(intent, 2);
		// The first recorded request is the plain camera path; the game id extra does not appear
		// in it.
		assertEquals("/cameras/", server.takeRequest().getPath());

		assertEquals(View.GONE, activity.findViewById(R.id.venue_overlay).getVisibility());
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.camera_selection_activity_frame);
		// Three angles fill two per row: two rows, with the second row's right slot left
		// invisible.
		assertEquals(2, frame.getChildCount());
		View row1 = frame.getChildAt(0), row2 = frame.getChildAt(1);
		assertEquals("Baseline", text(row1, R.id.camera_selection_row_label_left));
		assertEquals("Courtside", text(row1, R.id.camera_selection_row_label_right));
		assertEquals("Overhead", text(row2, R.id.camera_selection_row_label_left));
		assertEquals(View.INVISIBLE, row2.findViewById(R.id.camera_selection_row_button_right).getVisibility());

		// An HLS angle opens the video player with its URL and the live flag.
		row1.findViewById(R.id.camera_selection_row_button_right).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/c2.m3u8", play.getStringExtra("Video player activity extra url"));
		assertTrue(play.getBooleanExtra("Video player activity extra boolean is live", false));
		shadowOf(getMainLooper()).idle();
		row2.findViewById(R.id.camera_selection_row_button_left).performClick();
		assertEquals(RtmpWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(getMainLooper()).idle();
		// The segmented control's right half switches to highlights for the same game and finishes
		// the picker.
		activity.findViewById(R.id.button_segmented_right).performClick();
		Intent highlights = shadowOf(activity).getNextStartedActivity();
		assertEquals(HighlightActivity.class.getName(), highlights.getComponent().getClassName());
		assertEquals("g7", highlights.getStringExtra("Highlight activity extra game id"));
		assertTrue(activity.isFinishing());
	}

	private static Bitmap thumb(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void thumbnailsOfTheFirstLoadThatArriveAfterTheReloadShowOnTheirAnglesRows() throws Exception {
		// The reload after the venue check lists two of the three angles; the first load's thumbnails arrive after it
		// is shown, and the reload's own only once the test has ended.
		cameras = CAMERAS.replace("ThumbUrl=\"\"", "ThumbUrl=\"" + server.url("/images/first.png") + "\"");
		// The reload drops c3, leaving two angles in one row; its `late.png` thumbnails never
		// arrive during the test.
		reloaded = CAMERAS.replace("ThumbUrl=\"\"", "ThumbUrl=\"" + server.url("/images/late.png") + "\"")
				.replaceAll("<Camera Id=\"c3\"[^>]*>", "");
		thumbsHeld = new CountDownLatch(1);
		setLocation(39.9030, -75.1720);
		FencedCameraSelectionActivity activity = Robolectric.buildActivity(FencedCameraSelectionActivity.class).setup().get();
		// Waits until both loads are fetched, so the one row shown comes from the reload.
		waitFor(() -> cameraLoads.get() >= 2);
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.camera_selection_activity_frame);
		assertEquals(1, frame.getChildCount());

		// Releases the first load's images; they must land on the reloaded row's image views by
		// angle, even though that load has been replaced.
		thumbsHeld.countDown();
		final ImageView left = (ImageView) frame.findViewById(R.id.camera_selection_row_thumb_left);
		final ImageView right = (ImageView) frame.findViewById(R.id.camera_selection_row_thumb_right);
		waitFor(() -> thumb(left) != null && thumb(right) != null);
		assertNotNull(thumb(left));
		assertNotNull(thumb(right));
		assertEquals("Courtside", text(frame, R.id.camera_selection_row_label_right));
	}

	@Test
	public void outsideTheVenueTheOverlayShowsTheFeedsUnavailableText() throws Exception {
		// This fix is about 1 km north of the inside point, so the venue check fails.
		setLocation(39.9120, -75.1720);
		final FencedCameraSelectionActivity activity = open(new Intent(app, FencedCameraSelectionActivity.class), 2);
		final View overlay = activity.findViewById(R.id.venue_overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// once the feed is loaded, a refresh checks the venue again and shows the feed's text
		Field refresh = LoadingActivity.class.getDeclaredField("refreshButton");
		refresh.setAccessible(true);
		((View) refresh.get(activity)).performClick();
		// The overlay label changes only after the refreshed feed is parsed, so the test polls for
		// its `UnavailableText`.
		waitFor(() -> text(overlay, R.id.venue_overlay_label).equals("Cameras are shown inside the arena only."));
		assertEquals("Cameras are shown inside the arena only.", text(overlay, R.id.venue_overlay_label));
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	@Test
	public void aHighlightTapOpensItsReplayAngles() throws Exception {
		Intent intent = new Intent(app, HighlightActivity.class).putExtra("Highlight activity extra game id", "g7");
		Activity highlights = Robolectric.buildActivity(HighlightActivity.class, intent).setup().get();
		final RecyclerView list = (RecyclerView) highlights.findViewById(R.id.highlight_activity_list);
		// Two adapter items: the section header and the highlight from `HIGHLIGHTS`.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("4th Quarter", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
		View row = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Big dunk", text(row, R.id.highlight_item_title));
		assertEquals("A dunk in traffic", text(row, R.id.highlight_item_description));

		row.performClick();
		Intent replay = shadowOf(highlights).getNextStartedActivity();
		assertEquals(FencedCameraSelectionActivity.class.getName(), replay.getComponent().getClassName());
		setLocation(39.9030, -75.1720);
		// Three requests: the highlights feed, then the picker's first load and its reload.
		FencedCameraSelectionActivity cameras = open(replay, 3);
		// Discards the `/highlights/g7` request so the next take is the picker's first load.
		server.takeRequest();
		// A replay loads the highlight's own id path, and the picker takes its title from the
		// highlight.
		assertEquals("/cameras/h1", server.takeRequest().getPath());
		assertEquals("Big dunk", cameras.getTitle().toString());
		ViewGroup frame = (ViewGroup) cameras.findViewById(R.id.camera_selection_activity_frame);
		assertEquals("Baseline", text(frame.getChildAt(0), R.id.camera_selection_row_label_left));
	}

	@Test
	public void aGameWithoutHighlightsShowsTheFeedsUnavailableText() throws Exception {
		// g8's feed has only `UnavailableText`, so the list holds a single text row.
		Intent intent = new Intent(app, HighlightActivity.class).putExtra("Highlight activity extra game id", "g8");
		Activity highlights = Robolectric.buildActivity(HighlightActivity.class, intent).setup().get();
		final RecyclerView list = (RecyclerView) highlights.findViewById(R.id.highlight_activity_list);
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("Check back soon", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
	}
}
