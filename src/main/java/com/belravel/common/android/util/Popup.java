/*
 * Builds AlertDialogs inside runOnUiThread: a plain message box with an OK button, and a list that
 * hands the user's choice to a Shareable.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belravel.common.android.social.twitter.Shareable;

/**
 * Simple dialogs. Both may be called from any thread; the dialog is shown on the main thread.
 */
public class Popup {

	public static void popup(final Activity activity, final String title, final String message) {
		// A null activity is ignored rather than causing an exception.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked on the UI thread, because the activity may have begun finishing after
				// the call was queued, and showing a dialog for it could fail.
				if (activity.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	/**
	 * Lets the user pick how to share: Facebook, Twitter, email or text message.
	 */
	public static void sharePopup(final Activity activity, final Shareable shareable) {
		final String[] choices = {"Facebook", "Twitter", "Email", "Text Message"};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Share")
						.setItems(choices, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the index into choices, so this switch must follow that
								// array's order; default covers index 3, Text Message.
								switch (which) {
									case 0:
										shareable.shareOnFacebook();
										break;
									case 1:
										shareable.shareOnTwitter();
										break;
									case 2:
										shareable.shareInEmail();
										break;
									default:
										shareable.shareInTextMessage();
								}
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}
}
