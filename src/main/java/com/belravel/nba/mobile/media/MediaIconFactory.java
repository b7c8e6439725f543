/*
 * Maps a media type to one overlay drawable and decodes it into a new Bitmap on every call, with
 * nothing cached between calls.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belravel.common.android.model.MediaItem;
import com.belravel.usa.usab.R;

/**
 * The generic picture of a media type, shown on a card until its own image has loaded.
 */
public class MediaIconFactory
{
	public static Bitmap getGenericBitmap(Context context, MediaItem.Type type)
	{
		int drawable;
		if (type == MediaItem.Type.VIDEO) {
			drawable = R.drawable.item_overlay_video;
		} else if (type == MediaItem.Type.PHOTOS) {
			drawable = R.drawable.item_overlay_photo;
		} else if (type == MediaItem.Type.AUDIO) {
			drawable = R.drawable.item_overlay_audio;
		} else if (type == MediaItem.Type.MULTIPLE) {
			drawable = R.drawable.multimedia_overlay;
		} else {
			// NEWS and every other type, a null type included, get the news icon.
			drawable = R.drawable.icon_news;
		}
		return BitmapFactory.decodeResource(context.getResources(), drawable);
	}
}
