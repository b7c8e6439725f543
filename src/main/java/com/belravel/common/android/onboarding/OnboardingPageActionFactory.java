package com.belravel.common.android.onboarding;

/**
 * Supplied by the app and kept by OnboardingConfig for the onboarding screens, which carry out
 * the pages' actions.
 */
public interface OnboardingPageActionFactory {
}
