/*
 * Lets onboarding ask the app whether a page's action is already accepted.
 */
package com.belravel.common.android.onboarding;

/**
 * Supplied by the app: tells whether the user has already opted into a page's action.
 */
public interface OnboardingSettingsChecker {

	boolean hasOptedIn(OnboardingPage.PageActionType action);
}
