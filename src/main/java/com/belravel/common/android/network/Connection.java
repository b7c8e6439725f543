/*
 * Carries the outcome of one HTTP call and turns a status code into the title and message of an
 * error popup; code starts as NO_RESPONSE, so a call that never got an answer keeps -1.
 */
package com.belravel.common.android.network;

/**
 * The result of one blocking HTTP call: the status code (-1 when no answer came) and the body.
 */
public class Connection {

	public static final int NO_RESPONSE = -1;

	public int code = NO_RESPONSE;
	/**
	 * Null until a body is read; after a failed call it stays null, while an error status such as
	 * 404 still carries the server's body.
	 */
	public byte[] data;

	public void setErrorCode(int code) {
		this.code = code;
	}

	public boolean successfulResponse() {
		// Only 2xx counts as success; NO_RESPONSE (-1), 304 and 404 all return false.
		return code >= 200 && code < 300;
	}

	public static String errorString(int code) {
		if (code == NO_RESPONSE) {
			return "No response";
		}
		return "HTTP " + code;
	}

	public static String errorPopupTitle(int code) {
		return code == NO_RESPONSE ? "Connection Error" : "Server Error";
	}

	public static String errorPopupMessage(Connection connection) {
		if (connection.code == NO_RESPONSE) {
			return "Unable to reach the server. Please check your connection and try again.";
		}
		return "The server could not complete the request (" + errorString(connection.code) + "). Please try again later.";
	}
}
