/*
 * Downloads images on a two-thread pool with the shared OkHttp client, decodes them to Bitmaps and
 * keeps the successful ones in a process-wide synchronized map keyed by URL. Callers check
 * containsImageForUrl or cachedImageForUrl first and call retreiveImage on a miss. The result
 * always comes back through the given Handler, and it is null on failure.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belravel.common.android.network.OkConnectionFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Images fetched by URL, kept in memory once loaded.
 */
public class ImageCache {

	public interface ImageCacheListener {
		/**
		 * Called on the Handler's thread; thumb is null when the image could not be loaded.
		 */
		void onImageRetreived(String uri, Bitmap thumb, Object tag);
	}

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * With two threads, at most two downloads run at once; the rest wait in the executor's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static boolean containsImageForUrl(String url) {
		return cache.containsKey(url);
	}

	public static Bitmap cachedImageForUrl(String url) {
		return cache.get(url);
	}

	/**
	 * Fetches the image on a background thread, caches it, and hands it to the listener through
	 * the handler.
	 */
	public static void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object tag) {
		retreiveImage(cache, handler, url, listener, tag);
	}

	static void retreiveImage(final Map<String, Bitmap> into, final Handler handler, final String url,
			final ImageCacheListener listener, final Object tag) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					Response response = OkConnectionFactory.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
					try {
						// A non-2xx answer leaves bitmap null without logging; decodeByteArray
						// also returns null for bytes it cannot decode.
						if (response.isSuccessful()) {
							byte[] bytes = response.body().bytes();
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
					} finally {
						response.close();
					}
				} catch (Exception e) {
					DLog.e("Unable to load image " + url, e);
				}
				// Only successful loads are cached, so a failed URL is fetched again on the next
				// request; the bitmap is stored before the listener is posted, so the listener
				// already finds it in the cache.
				if (bitmap != null) {
					into.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageRetreived(url, result, tag);
					}
				});
			}
		});
	}
}
