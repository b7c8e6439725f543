/*
 * Tests ConnectionFactory.getConnection against a local MockWebServer in three cases: a GET with
 * defaults, a POST with its own headers and an error status, and a server that has gone. The
 * static DEFAULT_HEADERS and DEFAULT_PARAMETERS maps are shared by every connection. They are
 * therefore filled in setUp and cleared in tearDown.
 */
package com.belravel.common.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		ConnectionFactory.DEFAULT_HEADERS.put("X-App", "USAB");
		ConnectionFactory.DEFAULT_PARAMETERS.put("app", "USAB");
	}

	@After
	public void tearDown() throws Exception {
		ConnectionFactory.DEFAULT_HEADERS.clear();
		ConnectionFactory.DEFAULT_PARAMETERS.clear();
		server.shutdown();
	}

	@Test
	public void getWithDefaultsReturnsCodeAndBody() throws Exception {
		server.enqueue(new MockResponse().setBody("<Geofences/>"));

		// With these flags the default parameter joins the URL's own query after '&' and the
		// default header is sent, as the assertions check.
		Connection c = ConnectionFactory.getConnection(server.url("/geo?v=1").toString(), ConnectionFactory.RequestMethod.GET,
				null, null, null, true, true, false);

		assertTrue(c.successfulResponse());
		assertEquals("<Geofences/>", new String(c.data));
		RecordedRequest request = server.takeRequest();
		assertEquals("GET", request.getMethod());
		assertEquals("/geo?v=1&app=USAB", request.getPath());
		assertEquals("USAB", request.getHeader("X-App"));
	}

	@Test
	public void postSendsBodyAndHeadersAndReportsErrorCode() throws Exception {
		server.enqueue(new MockResponse().setResponseCode(503));

		// This shorter call sends neither default: there is no X-App header and no app parameter
		// in the path.
		Connection c = ConnectionFactory.getConnection(server.url("/push/register").toString(), ConnectionFactory.RequestMethod.POST,
				"{\"id\":1}".getBytes(), Collections.singletonMap("Content-Type", "application/json"), null, false);

		assertEquals(503, c.code);
		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		assertEquals("/push/register", request.getPath());
		assertEquals("{\"id\":1}", request.getBody().readUtf8());
		assertEquals(null, request.getHeader("X-App"));
		assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
	}

	@Test
	public void unreachableServerGivesNoResponse() throws Exception {
		// A server is started only to get the URL of a free port and is shut at once, so nothing
		// listens there when the connection is made.
		MockWebServer stopped = new MockWebServer();
		stopped.start(InetAddress.getByName("127.0.0.1"), 0);
		String url = stopped.url("/x").toString();
		stopped.shutdown();

		Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, false);

		// NO_RESPONSE is the code when nothing comes back, and successfulResponse is false for it.
		assertEquals(Connection.NO_RESPONSE, c.code);
		assertFalse(c.successfulResponse());
	}
}
