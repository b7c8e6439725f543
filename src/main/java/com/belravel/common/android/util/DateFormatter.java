/*
 * Rewrites ISO 8601 timestamps into the single pattern that one shared SimpleDateFormat can parse,
 * and formats dates for display. The shared formatters are locked while in use, because
 * SimpleDateFormat keeps mutable state between calls.
 */
package com.belravel.common.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the feeds' ISO 8601 timestamps and formats dates and times for display.
 */
public class DateFormatter {

	/** e.g. "2024-03-05T19:30:00-0500". */
	public static final DateFormat DATE_FORMATTER_ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	/** e.g. "Sat, Mar 5". */
	public static final DateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR = new SimpleDateFormat("EEE, MMM d", Locale.US);
	/** e.g. "Sat, 5 Mar". */
	public static final DateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE, d MMM", Locale.US);

	/**
	 * Accepts "yyyy-MM-ddTHH:mm:ss" with optional fractional seconds and a zone of "Z", "+hh:mm"
	 * or "+hhmm" (no zone means UTC).
	 */
	public static Date parseIso8601(String timestamp) throws ParseException {
		if (timestamp == null) {
			throw new ParseException("null timestamp", 0);
		}
		String s = timestamp.trim();
		// Each zone form is rewritten to +hhmm: a trailing Z becomes +0000, and a -05:00 suffix
		// loses its colon to become -0500.
		if (s.endsWith("Z")) {
			s = s.substring(0, s.length() - 1) + "+0000";
		} else if (s.matches(".*[+-]\\d\\d:\\d\\d$")) {
			s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
		} else if (!s.matches(".*[+-]\\d{4}$")) {
			s = s + "+0000";
		}
		// Fractional seconds just before the zone are dropped, since the pattern has no field for
		// them: 19:30:00.123+0000 becomes 19:30:00+0000.
		s = s.replaceFirst("\\.\\d+(?=[+-]\\d{4}$)", "");
		synchronized (DATE_FORMATTER_ISO_8601) {
			return DATE_FORMATTER_ISO_8601.parse(s);
		}
	}

	/**
	 * e.g. "7:30 PM", or "19:30" when use24Hour is true.
	 */
	public static String formatTime(Date date, boolean use24Hour) {
		// A new formatter is made on each call, so no lock is needed.
		return new SimpleDateFormat(use24Hour ? "HH:mm" : "h:mm a", Locale.US).format(date);
	}

	public static String formatDate(Date date, DateFormat format) {
		synchronized (format) {
			return format.format(date);
		}
	}
}
