/*
 * Passes an image cache result to one ImageView: when an image arrives, it is set on the view
 * given at construction, whatever its uri or tag.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;

/**
 * Puts a retrieved image into its ImageView.
 */
public class ImageCacheSetter implements ImageCache.ImageCacheListener {

	private ImageView imageView;

	public ImageCacheSetter(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onImageRetreived(String uri, Bitmap thumb, Object tag) {
		imageView.setImageBitmap(thumb);
	}
}
