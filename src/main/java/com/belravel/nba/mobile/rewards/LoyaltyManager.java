/*
 * reportAction logs each action's type and id, then appends the action to a static list that lasts
 * as long as the process and is never cleared here.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the user actions that earn loyalty rewards. The rewards service itself is not part of
 * this app, so the actions are kept in {@link #reportedActions} for the session.
 */
public class LoyaltyManager
{
	public enum UserActionType { TWEET, SHARE_CONTENT, VIEW_ARTICLE, VIEW_BOX_SCORE }

	/**
	 * An action built with only a type leaves title and id null.
	 */
	public static class UserAction
	{
		public final UserActionType type;
		public final String title, id;

		public UserAction(UserActionType type)
		{
			this(type, null, null);
		}

		public UserAction(UserActionType type, String title, String id)
		{
			this.type = type;
			this.title = title;
			this.id = id;
		}
	}

	/**
	 * synchronizedList locks each single call; iterating over the list needs a synchronized block
	 * on the list itself.
	 */
	public static final List<UserAction> reportedActions = Collections.synchronizedList(new ArrayList<UserAction>());

	public static void reportAction(Context context, UserAction action)
	{
		DLog.v("Loyalty action " + action.type + " " + action.id);
		reportedActions.add(action);
	}
}
