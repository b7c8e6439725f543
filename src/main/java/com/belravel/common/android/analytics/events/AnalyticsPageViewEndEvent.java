/*
 * Immutable message that carries the resources and team of an ended page view; a listener matches
 * it to its start event through an equal associatedId.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted on RxBus when a page view ends; associatedId pairs it with its start event.
 */
public class AnalyticsPageViewEndEvent {

	public final String majorResource;
	public final String minorResource;
	public final String teamId;
	public final String associatedId;

	public AnalyticsPageViewEndEvent(String majorResource, String minorResource, String teamId, String associatedId) {
		this.majorResource = majorResource;
		this.minorResource = minorResource;
		this.teamId = teamId;
		this.associatedId = associatedId;
	}
}
