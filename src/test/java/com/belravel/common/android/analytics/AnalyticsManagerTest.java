/*
 * Tests AnalyticsManager's buffered reporting against a local MockWebServer. Each test starts a
 * session, points the static report URL at the server and records actions. It then runs one send
 * cycle by reflection on the test thread, instead of waiting for the background send thread. Each
 * posted report is parsed as XML to check the Start session id and the Action entries. The
 * manager's state is static and outlives each test, so setup and teardown interrupt old send
 * threads and reset static fields.
 */
package com.belravel.common.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belravel.usa.usab.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		// stop the send threads of sessions started before (they would post here), and drop the
		// preferences cached from an earlier app
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matched by class name, because the nested thread class is not referenced directly
			// here.
			if (thread.getClass().getName().endsWith("AnalyticsManager$SendThread")) {
				thread.interrupt();
			}
		}
		setStatic("preferences", null);
		// Reset so that state from an earlier test does not carry into this session; both tests
		// expect a Start element in the posted report.
		setStatic("startStringSent", false);
		// These resource ids are set before startSession, so the session starts with them in
		// place.
		AnalyticsManager.RES_STRING_URL_REPORT = R.string.analytics_report_url;
		AnalyticsManager.RES_STRING_APP_ID = R.string.app_id;
		AnalyticsManager.RES_STRING_GAN_ID = R.string.analytics_gan_id;
		AnalyticsManager.RES_STRING_APP_VERSION = 0;
		AnalyticsManager.startSession(RuntimeEnvironment.getApplication());
		// Overridden only after startSession; the second test repeats this after its restart.
		setStatic("URL_REPORT", server.url("/analytics/report").toString());
	}

	@After
	public void tearDown() throws Exception {
		// Stops the current session's send thread so it cannot post once this server is gone.
		sendThread().interrupt();
		server.shutdown();
	}

	@Test
	public void buffersActionsAndPostsOneReport() throws Exception {
		// The expected strings below follow textOf's team|major|minor|inVenue form. The page load
		// carries team t1 and is the only action whose in-venue flag is true.
		String load = AnalyticsManager.startPageLoad("news", "article", "/news", "t1");
		AnalyticsManager.loadedPageLoad(load, true);
		AnalyticsManager.endPageLoad(load);
		AnalyticsManager.endPageView(AnalyticsManager.startPageView("news", "article", null, null));
		AnalyticsManager.registerEvent("news", "article", "email_share");
		AnalyticsManager.endRequest(AnalyticsManager.startRequest("feed", "news", "r1"));
		server.enqueue(new MockResponse().setResponseCode(200));

		// The POST is made during this synchronous call, so takeRequest only has to collect what
		// the server already recorded.
		sendBufferedInfo();

		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("POST", request.getMethod());
		assertEquals("/analytics/report", request.getPath());
		Element report = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(request.getBody().readByteArray())).getDocumentElement();
		assertEquals("Report", report.getTagName());
		assertEquals(AnalyticsManager.currentSession.getSessionId(),
				report.getElementsByTagName("Start").item(0).getFirstChild().getTextContent());
		// Each started-and-ended load, view and request counts as one Action, and the event adds
		// one more, for four in total.
		assertEquals(4, report.getElementsByTagName("Action").getLength());
		String xml = textOf(report);
		assertTrue(xml, xml.contains("t1|PAGE_LOAD||true"));
		assertTrue(xml, xml.contains("PAGE_VIEW||false"));
		assertTrue(xml, xml.contains("EVENT|email_share|false"));
		assertTrue(xml, xml.contains("REQUEST|r1|false"));

		// nothing left: the next cycle posts nothing
		sendBufferedInfo();
		// Still one request in total, which shows the successful post emptied the buffer.
		assertEquals(1, server.getRequestCount());
	}

	@Test
	public void failedPostPutsActionsBackOnceAcrossARestart() throws Exception {
		AnalyticsManager.registerEvent("news", "article", "sms_share");
		// The 503 fails the first cycle; the queued 200 then answers the retry that follows the
		// restart.
		server.enqueue(new MockResponse().setResponseCode(503));
		server.enqueue(new MockResponse().setResponseCode(200));

		sendBufferedInfo();
		// the app starts again before the next cycle: the actions go out once
		sendThread().interrupt();
		AnalyticsManager.startSession(RuntimeEnvironment.getApplication());
		setStatic("URL_REPORT", server.url("/analytics/report").toString());
		sendBufferedInfo();

		assertEquals(2, server.getRequestCount());
		server.takeRequest();
		String retried = server.takeRequest().getBody().readUtf8();
		// Splitting on the Minor tag with limit -1 gives two parts only if the tag appears exactly
		// once. This proves the action was put back a single time and was not doubled by the
		// restart.
		assertEquals(retried, 2, retried.split("<Minor>sms_share</Minor>", -1).length);
		assertTrue(retried, retried.contains("<Start>"));
	}

	/** Team id, major type, minor type and in-venue flag of each Action, "|"-joined. */
	private static String textOf(Element report) {
		// An Action without TeamId contributes an empty first field. Type, Major, Minor and
		// InVenue must all be present, or item(0) returns null and the call throws.
		StringBuilder sb = new StringBuilder();
		org.w3c.dom.NodeList actions = report.getElementsByTagName("Action");
		for (int i = 0; i < actions.getLength(); i++) {
			Element action = (Element) actions.item(i);
			org.w3c.dom.NodeList team = action.getElementsByTagName("TeamId");
			Element type = (Element) action.getElementsByTagName("Type").item(0);
			sb.append(team.getLength() > 0 ? team.item(0).getTextContent() : "").append('|')
					.append(type.getElementsByTagName("Major").item(0).getTextContent()).append('|')
					.append(type.getElementsByTagName("Minor").item(0).getTextContent()).append('|')
					.append(action.getElementsByTagName("InVenue").item(0).getTextContent()).append('\n');
		}
		return sb.toString();
	}

	private static Thread sendThread() throws Exception {
		// The field is read afresh on each call, so after a restart this returns whatever thread
		// the field holds at that moment.
		Field field = AnalyticsManager.class.getDeclaredField("sendThread");
		field.setAccessible(true);
		return (Thread) field.get(null);
	}

	/** Runs one cycle of the send thread (which otherwise waits 30 s) on this thread. */
	private static void sendBufferedInfo() throws Exception {
		Thread thread = sendThread();
		// getMethod finds only public methods. setAccessible still matters, because invoking a
		// public method of a nested class that is not public is otherwise refused.
		Method method = thread.getClass().getMethod("sendBufferedInfo");
		method.setAccessible(true);
		method.invoke(thread);
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field field = AnalyticsManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
