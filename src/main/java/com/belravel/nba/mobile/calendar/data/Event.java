/*
 * Keeps nothing from the node; an Event on its own carries no data.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;

/**
 * Base of the calendar's entries; ScheduleGame parses everything it shows itself.
 */
public class Event {

	public Event(Node node) {
	}
}
