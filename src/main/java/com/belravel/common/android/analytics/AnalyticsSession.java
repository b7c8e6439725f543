/*
 * Creates the actions of one session and numbers them. Under the session lock, newAction
 * pre-increments actionCount, so ranks run 1, 2, 3 in creation order; getActionEndCount counts
 * ends the same way. The public getters differ only in the action type and in which argument
 * becomes the minor type. Their majorType and minorType parameters become the action's major and
 * minor resources.
 */
package com.belravel.common.android.analytics;

import java.util.UUID;

/**
 * One analytics session: its id, whether it has ended, and the factory of its actions. Each
 * action gets its rank from the order it was made in, and AnalyticsManager takes its sequence
 * number from getActionEndCount when it is registered.
 */
public class AnalyticsSession {

	/**
	 * A random UUID made once per session object, so each session carries its own id.
	 */
	private final String sessionId = UUID.randomUUID().toString();
	/**
	 * Set only by endSession and read only through isEnded in this code.
	 */
	private boolean ended = false;
	private int actionCount = 0;
	private int actionEndCount = 0;

	public String getSessionId() {
		return sessionId;
	}

	public boolean isEnded() {
		return ended;
	}

	public void endSession() {
		ended = true;
	}

	/** Number of actions made in this session. */
	public synchronized int getActionCount() {
		return actionCount;
	}

	/** Counts one more finished action and returns the new count. */
	public synchronized int getActionEndCount() {
		// Pre-increment: the first call returns 1, not 0. Each call changes the count, so call it
		// exactly once per ended action.
		return ++actionEndCount;
	}

	private synchronized AnalyticsAction newAction(AnalyticsAction.ActionType majorType, String pageId,
			String majorResource, String minorResource, String teamId) {
		// Example: the third action created in a session gets rank 3, whatever its type and
		// whichever getter built it.
		return new AnalyticsAction(majorType, pageId, majorResource, minorResource, teamId, ++actionCount);
	}

	public AnalyticsAction getPageLoad(String majorType, String minorType, String teamId) {
		// Page loads and views pass no minor type, so the action stores an empty string for it.
		return newAction(AnalyticsAction.ActionType.PAGE_LOAD, null, majorType, minorType, teamId);
	}

	public AnalyticsAction getPageView(String majorType, String minorType, String teamId) {
		return newAction(AnalyticsAction.ActionType.PAGE_VIEW, null, majorType, minorType, teamId);
	}

	public AnalyticsAction getFullPageImpression(String majorType, String minorType, String path, String teamId) {
		return newAction(AnalyticsAction.ActionType.AD_FULL_PAGE_IMP, path, majorType, minorType, teamId);
	}

	public AnalyticsAction getTabViewEvent(String majorType, String minorType, String pageId, String teamId) {
		return newAction(AnalyticsAction.ActionType.TAB_VIEW, pageId, majorType, minorType, teamId);
	}

	public AnalyticsAction getEvent(AnalyticsAction.ActionType type, String majorType, String minorType, String pageId, String teamId) {
		return newAction(type, pageId, majorType, minorType, teamId);
	}

	public AnalyticsAction getEvent(String majorType, String minorType, String pageId, String teamId) {
		return newAction(AnalyticsAction.ActionType.EVENT, pageId, majorType, minorType, teamId);
	}

	public AnalyticsAction getRequest(String majorType, String minorType, String requestId, String teamId) {
		return newAction(AnalyticsAction.ActionType.REQUEST, requestId, majorType, minorType, teamId);
	}
}
