/*
 * Stand-in for the Facebook Share SDK's ShareDialog (the served SDK contacts Facebook's servers at start, which this
 * machine can't reach). show() opens the system share chooser with the content's link.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareContent;

public class ShareDialog
{
	private final Activity activity;
	private final Fragment fragment;

	public ShareDialog(Activity activity)
	{
		this.activity = activity;
		this.fragment = null;
	}

	public ShareDialog(Fragment fragment)
	{
		this.activity = null;
		this.fragment = fragment;
	}

	public static boolean canShow(Class<? extends ShareContent> contentType)
	{
		return true;
	}

	/**
	 * The SDK's show opens Facebook's own share dialog. This one sends only the content URL, as
	 * plain text, through the system chooser.
	 */
	public void show(ShareContent content)
	{
		Context context = activity != null ? activity : fragment.getActivity();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
		context.startActivity(Intent.createChooser(send, null));
	}
}
