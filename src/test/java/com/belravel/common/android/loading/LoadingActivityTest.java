/*
 * Tests LoadingActivity through NameActivity, which asks for player/7 and records three things:
 * the Name attribute it receives, the thread it was parsed on, and each populate call. Requests go
 * to a local MockWebServer set as BaseConfig.BASE_URL. The tests pump the main looper while the
 * load runs, then check one populate per good response, a reload on refresh, and a hidden spinner
 * after both success and failure.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.os.Looper;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	/** Loads player/<id> and records what it got on which thread. */
	public static class NameActivity extends LoadingActivity {
		/**
		 * Gets one entry per populate call, so its size counts completed loads and its order shows
		 * which response was shown.
		 */
		final ArrayList<String> populated = new ArrayList<>();
		boolean loadedOnMain;
		String name;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}

		@Override
		protected int getLoadingPath() {
			return R.string.LOADING_PATH_PLAYER;
		}

		@Override
		protected String getLoadingId() {
			return "7";
		}

		@Override
		protected boolean usesRefreshButton() {
			return true;
		}

		@Override
		protected void loadWithNode(Node node) {
			// Recorded so the test can assert that loadWithNode runs off the main thread.
			loadedOnMain = Looper.myLooper() == Looper.getMainLooper();
			name = node.getAttributeWithName("Name");
		}

		@Override
		protected void populate() {
			populated.add(name);
		}
	}

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		// Requests are made relative to this static base URL, which the first test sees as
		// /player/7.
		BaseConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private static void idleUntil(NameActivity activity, int populates) throws Exception {
		// Sleeps 10 ms and runs queued main-looper tasks until the wanted number of populates is
		// reached or 10 s pass. It returns silently on timeout, leaving the assertions that follow
		// to report the failure.
		for (long t = System.currentTimeMillis(); activity.populated.size() < populates && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void loadsOffTheMainThreadPopulatesOnItAndReloadsOnRefresh() throws Exception {
		server.enqueue(new MockResponse().setBody("<Player Name=\"First\"/>"));
		server.enqueue(new MockResponse().setBody("<Player Name=\"Second\"/>"));
		NameActivity activity = Robolectric.buildActivity(NameActivity.class).setup().get();
		idleUntil(activity, 1);
		assertEquals("/player/7", server.takeRequest().getPath());
		assertFalse(activity.loadedOnMain);
		assertEquals("[First]", activity.populated.toString());

		// refreshButton exists because usesRefreshButton returns true; the click fetches the
		// second queued response.
		activity.onClick(activity.refreshButton);
		idleUntil(activity, 2);
		assertEquals("[First, Second]", activity.populated.toString());
		// 8 is View.GONE, so the spinner is hidden after the reload.
		assertEquals(8, activity.findViewById(R.id.yinz_spinner).getVisibility());
	}

	@Test
	public void failedLoadDoesNotPopulateAndHidesTheSpinner() throws Exception {
		server.enqueue(new MockResponse().setResponseCode(404));
		NameActivity activity = Robolectric.buildActivity(NameActivity.class).setup().get();
		// Waits up to 10 s for the request; the 404 alone must not lead to a populate call.
		server.takeRequest(10, TimeUnit.SECONDS);
		// Loops until the spinner is GONE (8) or 10 s pass.
		for (long t = System.currentTimeMillis(); activity.findViewById(R.id.yinz_spinner).getVisibility() != 8 && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(8, activity.findViewById(R.id.yinz_spinner).getVisibility());
		assertEquals(0, activity.populated.size());
	}
}
