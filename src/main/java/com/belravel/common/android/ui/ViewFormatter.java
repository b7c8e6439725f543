/*
 * Small helpers that look up a view by id under a parent or activity and set its text, image or
 * visibility, returning the view so callers can make further changes. The text forms turn null
 * into an empty string, and the image forms also make the view visible.
 */
package com.belravel.common.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills text and image views. Where a form takes hideIfEmpty, a true value hides the view (GONE)
 * when the text is null or empty and shows it otherwise.
 */
public class ViewFormatter {

	public TextView formatTextView(View parent, int viewId, String text) {
		return formatTextView((TextView) parent.findViewById(viewId), text);
	}

	public TextView formatTextView(View parent, int viewId, String text, boolean hideIfEmpty) {
		return formatTextView((TextView) parent.findViewById(viewId), text, hideIfEmpty);
	}

	public TextView formatTextView(Activity activity, int viewId, String text) {
		return formatTextView((TextView) activity.findViewById(viewId), text);
	}

	public TextView formatTextView(TextView textView, String text) {
		// Null becomes an empty string, so the view is cleared rather than keeping its old text,
		// which matters for reused rows.
		textView.setText(text == null ? "" : text);
		return textView;
	}

	public TextView formatTextView(TextView textView, String text, boolean hideIfEmpty) {
		formatTextView(textView, text);
		// With hideIfEmpty false, visibility is left as it was, so a view hidden earlier stays
		// hidden.
		if (hideIfEmpty) {
			textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
		return textView;
	}

	public void setViewVisibility(View parent, int viewId, int visibility) {
		parent.findViewById(viewId).setVisibility(visibility);
	}

	/**
	 * Sets the bitmap and makes the view visible; a null view (one no longer shown) is left as it is.
	 */
	public ImageView formatImageView(ImageView imageView, Bitmap bitmap) {
		if (imageView != null) {
			// A null bitmap clears the image, but the view is still made visible.
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
		return imageView;
	}

	public ImageView formatImageView(View parent, int viewId, Bitmap bitmap) {
		return formatImageView((ImageView) parent.findViewById(viewId), bitmap);
	}

	public ImageView formatImageView(View parent, int viewId, int drawableResId) {
		ImageView imageView = (ImageView) parent.findViewById(viewId);
		imageView.setImageResource(drawableResId);
		imageView.setVisibility(View.VISIBLE);
		return imageView;
	}
}
