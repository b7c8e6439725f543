/*
 * Builds and runs blocking OkHttp requests on the shared client from OkConnectionFactory and packs
 * the result into a Connection. The URL gets query parameters in a fixed order: app-wide defaults,
 * then the caller's, then the location ones. Headers merge the defaults with the caller's. Network
 * failures become a NO_RESPONSE code rather than an exception, so callers only check
 * Connection.code.
 */
package com.belravel.common.android.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP requests through OkHttp. Call off the main thread.
 */
public class ConnectionFactory {

	public enum RequestMethod {
		GET, POST
	}

	/** Headers sent with every request that asks for the defaults. */
	public static final Map<String, String> DEFAULT_HEADERS = new HashMap<String, String>();
	/** Query parameters added to every request that asks for the defaults. */
	public static final Map<String, String> DEFAULT_PARAMETERS = new HashMap<String, String>();
	/** The device location as query parameters, filled by the location code. */
	public static final Map<String, String> GEO_PARAMETERS = new HashMap<String, String>();

	/**
	 * Appends the parameters to the URL's query. A null or empty map, or a URL OkHttp cannot
	 * parse, leaves the URL as it is.
	 */
	public static String addQueryParameters(String url, Map<String, String> parameters) {
		HttpUrl parsed = HttpUrl.parse(url);
		if (parameters == null || parameters.isEmpty() || parsed == null) {
			return url;
		}
		HttpUrl.Builder builder = parsed.newBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// Pairs are appended after any existing query, so a query of a=1 with the map {b=2}
			// becomes a=1&b=2; pairs from a HashMap come in no fixed order.
			builder.addQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

	public static Connection getConnection(String url, RequestMethod method, byte[] body, Map<String, String> headers,
			Map<String, String> parameters, boolean useDefaultHeaders) {
		// This short form adds neither the default nor the location parameters.
		return getConnection(url, method, body, headers, parameters, useDefaultHeaders, false, false);
	}

	/**
	 * Sends the request and waits for the answer. The Connection holds the status code and body;
	 * when the server cannot be reached its code is Connection.NO_RESPONSE.
	 */
	public static Connection getConnection(String url, RequestMethod method, byte[] body, Map<String, String> headers,
			Map<String, String> parameters, boolean useDefaultHeaders, boolean useDefaultParameters, boolean useGeoParameters) {
		Connection connection = new Connection();

		// Defaults go first, so they come before the caller's pairs in the query; a name present
		// in both maps appears twice rather than being replaced.
		if (useDefaultParameters) {
			url = addQueryParameters(url, DEFAULT_PARAMETERS);
		}
		url = addQueryParameters(url, parameters);
		if (useGeoParameters) {
			url = addQueryParameters(url, GEO_PARAMETERS);
		}

		// Built fresh for each call so the shared DEFAULT_HEADERS map is never changed; caller
		// headers are put last and so override a default with the same name.
		Map<String, String> allHeaders = new HashMap<String, String>();
		if (useDefaultHeaders) {
			allHeaders.putAll(DEFAULT_HEADERS);
		}
		if (headers != null) {
			allHeaders.putAll(headers);
		}

		try {
			Request.Builder builder = new Request.Builder().url(url);
			for (Map.Entry<String, String> entry : allHeaders.entrySet()) {
				builder.header(entry.getKey(), entry.getValue());
			}
			// GET sends no body, whatever body is passed.
			if (method == RequestMethod.POST) {
				// The body's media type comes from the merged Content-Type header; with no such
				// header the body is sent without a type, and a null body is sent as zero bytes.
				String type = allHeaders.get("Content-Type");
				builder.post(RequestBody.create(type == null ? null : MediaType.parse(type), body == null ? new byte[0] : body));
			}
			// execute() blocks this thread until the whole exchange finishes or one of the
			// client's timeouts expires.
			Response response = OkConnectionFactory.getOkHttpClient().newCall(builder.build()).execute();
			try {
				connection.code = response.code();
				connection.data = response.body().bytes();
			} finally {
				response.close();
			}
		} catch (IOException e) {
			connection.code = Connection.NO_RESPONSE;
		}
		return connection;
	}
}
