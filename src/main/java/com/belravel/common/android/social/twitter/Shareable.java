/*
 * Each method carries out one share target; Popup.sharePopup calls the one the user picks.
 */
package com.belravel.common.android.social.twitter;

/**
 * Something the share popup can share, one method per choice it offers.
 */
public interface Shareable
{
	void shareOnFacebook();

	void shareOnTwitter();

	void shareInEmail();

	void shareInTextMessage();
}
