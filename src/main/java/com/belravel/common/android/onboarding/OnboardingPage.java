/*
 * Turns one onboarding config element into a page record holding its id, its position and the
 * action it asks the user to accept.
 */
package com.belravel.common.android.onboarding;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One onboarding page, from an "Item" element of the onboarding config: its "Id" attribute and
 * its "Action" attribute, the setting the page asks the user to opt into (none if missing).
 */
public class OnboardingPage {

	public enum PageActionType {
		NONE, PUSH, LOCATION
	}

	public String id;
	public PageActionType action;
	/**
	 * The position passed to create, not a value read from the node.
	 */
	public int index;

	public static OnboardingPage create(Node node, int index) {
		OnboardingPage page = new OnboardingPage();
		page.id = node.getAttributeWithName("Id");
		String action = node.getAttributeWithName("Action");
		// The attribute is upper-cased in the US locale before valueOf, so "push" maps to PUSH
		// whatever the device language; an empty value means NONE, and any name other than NONE,
		// PUSH or LOCATION makes valueOf throw IllegalArgumentException.
		page.action = action.length() == 0 ? PageActionType.NONE : PageActionType.valueOf(action.toUpperCase(Locale.US));
		page.index = index;
		return page;
	}
}
