/*
 * Immutable message that carries the type, minor type, team and pairing id of a page view that has
 * begun; the matching end event reuses its associatedId.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted on RxBus when a page view starts.
 */
public class AnalyticsPageViewStartEvent {

	public final String majorType;
	public final String minorType;
	public final String teamId;
	public final String associatedId;

	public AnalyticsPageViewStartEvent(String majorType, String minorType, String teamId, String associatedId) {
		this.majorType = majorType;
		this.minorType = minorType;
		this.teamId = teamId;
		this.associatedId = associatedId;
	}
}
