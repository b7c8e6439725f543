/*
 * Tests RxLoadingActivity and RxLoadingFragment through subclasses that load a Team from a local
 * MockWebServer set as BaseConfig.BASE_URL. Path and id come from Observables that emit one string
 * each. "team/" and "7" become the request /team/7, and the fragment, which gives no id, requests
 * /team/. waitFor pumps the main looper until a condition holds. The cases covered are success, an
 * HTTP error status, a server that is gone, and a fragment.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.usa.usab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Observable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * RxLoadingActivity and RxLoadingFragment through small example subclasses that load a Team.
 */
@RunWith(RobolectricTestRunner.class)
public class RxLoadingTest {

	/** The typed object: built from the document through its (Node) constructor. */
	public static class Team {
		public final String name;

		public Team(Node node) {
			name = node.getAttributeWithName("Name");
		}
	}

	/**
	 * fromCallable defers the value until subscription, and each subscriber receives it when it
	 * subscribes.
	 */
	private static Observable<String> just(final String value) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() {
				return value;
			}
		});
	}

	public static class TeamActivity extends RxLoadingActivity<Team> {
		Team team;
		boolean done;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}

		@Override
		protected Class<Team> getClazz() {
			return Team.class;
		}

		@Override
		protected void onDataAvailable(Team data) {
			team = data;
			// Hides the spinner here on success; the error tests expect it hidden even though this
			// is never reached there.
			postHideSpinner();
		}

		@Override
		protected Observable<String> getLoadingPathObservable() {
			return just("team/");
		}

		@Override
		protected Observable<String> getLoadingIdObservable() {
			return just("7");
		}
	}

	public static class TeamFragment extends RxLoadingFragment<Team> {
		Team team;

		@Override
		protected Class<Team> getClazz() {
			return Team.class;
		}

		@Override
		protected void onDataAvailable(Team data) {
			team = data;
		}

		/**
		 * No id observable is overridden, so the fragment requests the path alone, which the test
		 * asserts as /team/.
		 */
		@Override
		protected Observable<String> getLoadingPathObservable() {
			return just("team/");
		}
	}

	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}
	}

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
	 * Same pumping loop as in the loading test; on timeout it returns without failing, and the
	 * assertions that follow report the problem.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long t = System.currentTimeMillis(); !condition.call() && System.currentTimeMillis() - t < 10000; ) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	private TeamActivity launchActivity() throws Exception {
		final TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
		// takeRequest with a timeout returns null if nothing arrives, and getPath then throws; a
		// launch that makes no request within 10 s therefore fails at once.
		assertEquals("/team/7", server.takeRequest(10, TimeUnit.SECONDS).getPath());
		return activity;
	}

	@Test
	public void activityLoadsTheTypedObjectFromBasePathAndId() throws Exception {
		server.enqueue(new MockResponse().setBody("<Team Name=\"Eagles\"/>"));
		final TeamActivity activity = launchActivity();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.team != null;
			}
		});
		assertEquals("Eagles", activity.team.name);
	}

	@Test
	public void activityErrorStatusDeliversNothingAndHidesTheSpinner() throws Exception {
		// The body is a valid Team, so a null team afterwards shows that the 500 status, not
		// parsing, stopped delivery.
		server.enqueue(new MockResponse().setResponseCode(500).setBody("<Team Name=\"Broken\"/>"));
		final TeamActivity activity = launchActivity();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 0 is View.VISIBLE; the loop waits for any other state, and the assertion then
				// requires GONE (8).
				return activity.findViewById(R.id.yinz_spinner).getVisibility() != 0;
			}
		});
		assertEquals(8, activity.findViewById(R.id.yinz_spinner).getVisibility());
		assertNull(activity.team);
	}

	@Test
	public void activityWithNoAnswerShowsTheConnectionErrorAndHidesTheSpinner() throws Exception {
		// Shutting the server before launch leaves the base URL pointing at a closed port, so the
		// request gets no answer.
		server.shutdown();
		final TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
		// The dialog must be present and the spinner must have left VISIBLE before the wait ends.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.findViewById(R.id.yinz_spinner).getVisibility() != 0);
		assertEquals("Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(8, activity.findViewById(R.id.yinz_spinner).getVisibility());
		assertNull(activity.team);
	}

	@Test
	public void fragmentLoadsTheTypedObjectWhenCreated() throws Exception {
		server.enqueue(new MockResponse().setBody("<Team Name=\"Hawks\"/>"));
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		final TeamFragment fragment = new TeamFragment();
		// commitNow runs the transaction immediately, so the fragment is created before the wait
		// begins.
		host.getSupportFragmentManager().beginTransaction().add(fragment, "team").commitNow();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment.team != null;
			}
		});
		assertEquals("Hawks", fragment.team.name);
		// takeRequest without a timeout can block, but the request was already made once team is
		// set.
		assertEquals("/team/", server.takeRequest().getPath());
	}
}
