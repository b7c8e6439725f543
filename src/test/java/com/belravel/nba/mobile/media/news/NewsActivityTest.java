/*
 * Exercises the article screen against a mock server that picks a `<News>` body by path. Articles
 * appear through `open`, which waits for the headline, and read state is polled from the
 * viewed-media database. A story that is plain text fills `TextViews`, while `StoryHtml` goes into
 * a `WebView` that stays hidden until the JavaScript bridge reports a load. The link bar, share
 * dialog, RxBus analytics events and `LoyaltyManager.reportedActions` are checked along the way.
 */
package com.belravel.nba.mobile.media.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleOpened;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleViewed;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.web.NewsWebInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	/**
	 * A full article: Social text and URLs for sharing, plus one Previous link to B2.
	 */
	private static final String A = "<News><Id>A1</Id><Headline>Headline A</Headline><Story>Story of A.</Story>"
			+ "<Author>Ann</Author><Timestamp>2026-03-05T18:30:00Z</Timestamp><Url>http://127.0.0.1/a</Url>"
			+ "<Social><Url>http://x/a</Url><Text>Read A</Text><Twitter>Tweet A</Twitter></Social>"
			+ "<Links><Link><Type>Previous</Type><Id>B2</Id><Title>Headline B</Title></Link></Links></News>";
	/**
	 * B has no Links, so the navigation bar should hide when B is shown.
	 */
	private static final String B = "<News><Id>B2</Id><Headline>Headline B</Headline><Story>Story of B.</Story></News>";
	/**
	 * The markup is entity-escaped, so the parsed `StoryHtml` text is the HTML itself.
	 */
	private static final String H = "<News><Id>H3</Id><Headline>Headline H</Headline><StoryHtml>&lt;html&gt;&lt;body&gt;&lt;p&gt;Hi&lt;/p&gt;&lt;/body&gt;&lt;/html&gt;</StoryHtml></News>";

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		// ButterKnife's click debouncer is static: a click that ends another test can leave it off.
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = request.getPath();
				if (path.equals("/news/S4")) {
					// S4 is answered with A after a one-second delay, leaving time to tap the link
					// bar before the article loads.
					return new MockResponse().setBody(A).setHeadersDelay(1, TimeUnit.SECONDS);
				}
				// A1 gives A and B2 gives B; every other path, H3 included, gets H.
				return new MockResponse().setBody(path.equals("/news/A1") ? A : path.equals("/news/B2") ? B : H);
			}
		});
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		BaseConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/**
	 * Polls every 10 ms for up to 10 s with the main looper idled. A timeout does not throw.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long t = System.currentTimeMillis(); !cond.call() && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns once the title view shows `headline`, so the article has loaded and been bound.
	 */
	private static Activity open(Intent intent, final String headline) throws Exception {
		final Activity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		waitFor(() -> headline.equals(text(activity, R.id.news_title)));
		return activity;
	}

	private static boolean isRead(String id) {
		ViewedMediaDbHelper helper = new ViewedMediaDbHelper(RuntimeEnvironment.getApplication());
		boolean read = helper.isRead(id);
		helper.close();
		return read;
	}

	/**
	 * Iterating a synchronized list needs its lock, because the bus can add events from another
	 * thread meanwhile.
	 */
	private static boolean posted(List<Object> events, Class<?> type) {
		synchronized (events) {
			for (Object e : events) {
				if (type.isInstance(e)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void articleShowsAndPreviousLinkLoadsTheOtherAndMarksRead() throws Exception {
		final List<Object> events = Collections.synchronizedList(new ArrayList<>());
		// Collects every bus event for the test's duration; it is unsubscribed at the end.
		Subscription subscription = RxBus.getInstance().toObservable().subscribe(events::add);
		// Opened as the media list opens it.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts the article the way the media list does, and the started intent is then built as
		// `NewsActivity`.
		MediaActivity.playMediaItem(list, new MediaItem(NodeFactory.nodeFromBytes("<Item><Id>A1</Id><Type>NEWS</Type></Item>".getBytes())), null);
		final Activity activity = open(shadowOf(list).getNextStartedActivity(), "Headline A");

		assertEquals("Story of A.", text(activity, R.id.news_content));
		assertEquals("Ann", text(activity, R.id.news_author));
		assertEquals("Headline B", text(activity, R.id.story_title));
		assertEquals("Previous", text(activity, R.id.news_link_text));
		assertTrue(posted(events, AnalyticsEventArticleOpened.class));
		// Reads the latest loyalty action, which must be the article view.
		assertEquals(LoyaltyManager.UserActionType.VIEW_ARTICLE, LoyaltyManager.reportedActions.get(LoyaltyManager.reportedActions.size() - 1).type);

		// The Previous link loads B2 in the same activity and marks it read.
		activity.findViewById(R.id.previous_link).performClick();
		waitFor(() -> "Headline B".equals(text(activity, R.id.news_title)) && isRead("B2"));
		assertEquals("Story of B.", text(activity, R.id.news_content));
		assertTrue(isRead("A1"));
		assertTrue(isRead("B2"));
		assertTrue(posted(events, AnalyticsEventArticleViewed.class));
		// B has no links, so the bar is hidden.
		shadowOf(getMainLooper()).idle();
		// With no links in B the navigation fragment is hidden rather than removed.
		assertTrue(((NewsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.news_navigation_fragment).isHidden());
		subscription.unsubscribe();
	}

	@Test
	public void htmlStoryLoadsInWebViewThatTheBridgeRevealsAndTextSizeButtonsResize() throws Exception {
		final Activity activity = open(NewsActivity.getIntent(RuntimeEnvironment.getApplication(), "H3"), "Headline H");
		WebView web = (WebView) activity.findViewById(R.id.news_content_html);
		// The story is wrapped in a head of its own, so it begins with `<html><head>` and keeps
		// the original body.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<html><head>") && html.endsWith("<body><p>Hi</p></body></html>"));
		// The web view stays invisible until the page reports through the bridge.
		assertEquals(View.INVISIBLE, web.getVisibility());

		((NewsWebInterface) shadowOf(web).getJavascriptInterface("YinzNativeApplication")).ycWebViewDidLoad();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		// On load, script starting with `ycSet` is evaluated in the page.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("ycSet"));

		activity.findViewById(R.id.news_article_text_larger).performClick();
		// Each larger tap adds 2 to the font size, and smaller takes it back to the default.
		assertEquals(ArticleFragment.DEFAULT_ARTICLE_TEXT_SIZE + 2, web.getSettings().getDefaultFontSize());
		shadowOf(getMainLooper()).idle();
		activity.findViewById(R.id.news_article_text_smaller).performClick();
		assertEquals(ArticleFragment.DEFAULT_ARTICLE_TEXT_SIZE, web.getSettings().getDefaultFontSize());
	}

	@Test
	public void linkBarIgnoresATapBeforeLoadAndShowsLinkPicturesAgain() throws Exception {
		final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class,
				NewsActivity.getIntent(RuntimeEnvironment.getApplication(), "S4")).setup().get();
		View previous = activity.findViewById(R.id.previous_link);
		// A tap during the one-second delay comes before any link exists and must be ignored.
		previous.performClick();
		waitFor(() -> "Headline A".equals(text(activity, R.id.news_title)));
		// A's Previous link has no ImageUrl, so its picture stays gone.
		assertEquals(View.GONE, previous.findViewById(R.id.picture).getVisibility());
		NewsNavigationFragment bar = (NewsNavigationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_navigation_fragment);
		bar.load(Link.parseLinkMap(NodeFactory.nodeFromBytes(("<News><Links><Link><Type>Previous</Type><Id>B2</Id><ImageUrl>"
				+ server.url("/img.png") + "</ImageUrl></Link></Links></News>").getBytes())));
		assertEquals(View.VISIBLE, previous.findViewById(R.id.picture).getVisibility());

		// a neighbour's link is typed by its place
		MediaItem item = new MediaItem(NodeFactory.nodeFromBytes("<Item><Id>A1</Id></Item>".getBytes()));
		item.nextItem = new MediaItem(NodeFactory.nodeFromBytes("<Item><Id>C3</Id></Item>".getBytes()));
		NewsData data = new NewsData(NodeFactory.nodeFromBytes(B.getBytes()));
		// A media item's `nextItem` becomes a link keyed and typed as "Next".
		data.createLinkMapFromMediaItem(item);
		assertEquals("Next", data.linkMap.get("Next").type);
	}

	/**
	 * Idles, opens the share dialog, idles again and clicks item `choice`, then returns whatever
	 * was started. The tests use 0 for Facebook, 1 for tweet, 2 for email and 3 for SMS.
	 */
	private static Intent share(Activity activity, int choice) {
		shadowOf(getMainLooper()).idle();
		activity.findViewById(R.id.news_share_button).performClick();
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shareChoicesOpenTheirIntentsAndTweetEarnsLoyalty() throws Exception {
		Activity activity = open(NewsActivity.getIntent(RuntimeEnvironment.getApplication(), "A1"), "Headline A");

		// Email is a chooser wrapping `ACTION_SEND`; the text is the Social Text, a space, and the
		// Social URL.
		Intent email = share(activity, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Read A http://x/a", email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Read A http://x/a", share(activity, 3).getStringExtra("sms_body"));
		Intent tweet = share(activity, 1);
		// The tweet carries the Twitter text and the share URL as query parameters.
		assertEquals("Tweet A", tweet.getData().getQueryParameter("text"));
		assertEquals("http://x/a", tweet.getData().getQueryParameter("url"));
		Intent facebook = share(activity, 0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://x/a", facebook.getStringExtra(Intent.EXTRA_TEXT));

		// Cleared so that the tweet result's actions start at index 0.
		LoyaltyManager.reportedActions.clear();
		((NewsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.article_fragment).onActivityResult(100, Activity.RESULT_OK, null);
		assertEquals(LoyaltyManager.UserActionType.TWEET, LoyaltyManager.reportedActions.get(0).type);
		assertEquals(LoyaltyManager.UserActionType.SHARE_CONTENT, LoyaltyManager.reportedActions.get(1).type);
	}
}
