/*
 * Tests OnboardingConfig, a singleton built either by init from a URL or by initFromConfigFile.
 * The device is set to a phone (isTABLET false), and the checker treats only LOCATION as opted
 * into. Viewed page ids are kept in shared preferences, so they survive reset, which clears only
 * the static instance between loads.
 */
package com.belravel.common.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belravel.common.android.util.config.BaseConfig;

import java.lang.reflect.Field;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingConfigTest {

	/**
	 * After the platform and form-factor filters, three items remain on this phone: welcome, push
	 * and location; ios and tablet drop out.
	 */
	private static final String CONFIG = "<Onboarding>"
			+ "<Item Id=\"welcome\"/>"
			+ "<Item Id=\"push\" Action=\"PUSH\" Platforms=\"ai\"/>"
			+ "<Item Id=\"ios\" Platforms=\"i\"/>"
			+ "<Item Id=\"tablet\" FormFactors=\"t\"/>"
			+ "<Item Id=\"location\" Action=\"LOCATION\" FormFactors=\"m\"/>"
			+ "</Onboarding>";

	private final Context context = RuntimeEnvironment.getApplication();
	private final OnboardingSettingsChecker locationOptedIn = new OnboardingSettingsChecker() {
		@Override
		public boolean hasOptedIn(OnboardingPage.PageActionType action) {
			return action == OnboardingPage.PageActionType.LOCATION;
		}
	};
	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		// Static flag set before init, so the form-factor filter treats the device as a phone.
		BaseConfig.isTABLET = false;
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		reset();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
		reset();
	}

	@Test
	public void loadsPagesFromUrlAndKeepsViewedPages() throws Exception {
		// The request path /Config/Onboarding is added to the base URL, which is passed without
		// its trailing slash.
		OnboardingConfig config = initFromUrl(false);
		assertEquals("/Config/Onboarding", server.takeRequest().getPath());
		// iOS-only and tablet-only pages are left out
		assertEquals(3, config.getNumberOfPages());
		assertEquals("welcome", config.getPage(0).id);
		assertEquals("push", config.getPage("PUSH").id);
		assertNull(config.getPage("NONE_SUCH"));
		assertTrue(config.hasOnBoardingPagesToShow());

		config.viewedPage(context, "welcome");
		assertEquals("push", config.getFirstNonViewedPage(context).id);
		config.markAllAsViewed(context);
		assertNull(config.getFirstNonViewedPage(context));

		// A fresh instance still lists all three pages but has none left to show, because the
		// viewed ids stayed in preferences.
		reset();
		config = initFromUrl(false);
		assertEquals(3, config.getNumberOfPages());
		assertFalse(config.hasOnBoardingPagesToShow());
	}

	@Test
	public void loadsOnlyUnackedPagesFromConfigFile() {
		// Marks welcome as viewed, under the preference file and key the config reads.
		context.getSharedPreferences("OnboardingSharedPrefs", Context.MODE_PRIVATE).edit()
				.putString("OnboardingConfig.VIEWED_PAGES", "welcome").commit();

		// This call fills the instance before returning, so getInstance can be read at once. With
		// loadOnlyUnackedPages true, viewed and opted-in pages are dropped from the list itself.
		OnboardingConfig.initFromConfigFile(context, true, null, locationOptedIn, null, true);

		OnboardingConfig config = OnboardingConfig.getInstance();
		// welcome was viewed and location is opted into, so only push is left to show
		assertEquals(1, config.getNumberOfPages());
		assertEquals("push", config.getPage(0).id);
		assertTrue(config.hasOnBoardingPagesToShow());
	}

	private OnboardingConfig initFromUrl(boolean loadOnlyUnackedPages) throws Exception {
		server.enqueue(new MockResponse().setBody(CONFIG));
		// The server URL ends in "/", which is stripped before init adds its own path.
		OnboardingConfig.init(context, true, server.url("/").toString().replaceAll("/$", ""), locationOptedIn, null, loadOnlyUnackedPages);
		OnboardingConfig config = OnboardingConfig.getInstance();
		// Waits in 10 ms steps, counting only sleep time, for at most 10 s; on timeout the config
		// comes back empty and the assertions fail.
		for (long t = 0; config.getNumberOfPages() == 0 && t < 10000; t += 10) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return config;
	}

	private static void reset() throws Exception {
		// Clearing the static instance makes the next init build a new config; the preferences are
		// left alone.
		Field instance = OnboardingConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
