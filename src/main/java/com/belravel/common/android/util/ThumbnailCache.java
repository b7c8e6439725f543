/*
 * A process-wide map from URL to Bitmap, filled through ImageCache.retreiveImage, which is handed
 * this map. Each map call is synchronized, and the shown code never removes an entry.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small images (logos, thumbnails) fetched by URL, kept apart from ImageCache's larger images.
 */
public class ThumbnailCache {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public static boolean containsImageForUrl(String url) {
		return cache.containsKey(url);
	}

	public static Bitmap cachedImageForUrl(String url) {
		return cache.get(url);
	}

	public static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object tag) {
		ImageCache.retreiveImage(cache, handler, url, listener, tag);
	}
}
