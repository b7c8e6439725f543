/*
 * Picasso transformations that read the target ImageView's current size when they run; each key
 * includes that size, so Picasso caches the results for different sizes separately.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformations sized to an ImageView.
 */
public class ImageTransforms {

	/**
	 * Scales the image to the view's width, keeping its aspect ratio. A view not yet laid out
	 * leaves the image as it is.
	 */
	public static Transformation fullWidth(final ImageView view) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int width = view.getWidth();
				if (width <= 0 || source.getWidth() <= 0 || width == source.getWidth()) {
					return source;
				}
				// The height keeps the source's ratio: a 400x300 source for an 800-wide view
				// becomes 800x600; the minimum of 1 keeps a very wide source from scaling to zero
				// height.
				int height = Math.max(1, source.getHeight() * width / source.getWidth());
				Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
				// Picasso expects the source to be recycled when a different bitmap is returned.
				if (result != source) {
					source.recycle();
				}
				return result;
			}

			@Override
			public String key() {
				return "fullWidth(" + view.getWidth() + ")";
			}
		};
	}

	/**
	 * Cuts the image to the view's aspect ratio, keeping its top part.
	 */
	public static Transformation topCrop(final ImageView view) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int viewWidth = view.getWidth();
				int viewHeight = view.getHeight();
				if (viewWidth <= 0 || viewHeight <= 0) {
					return source;
				}
				// The crop height matches the view's ratio: a 1000x1000 source in a 400x200 view
				// keeps its top 1000x500. A source already wider than the view, such as 1000x300,
				// comes back whole, since only the height is ever cut.
				int height = Math.min(source.getHeight(), source.getWidth() * viewHeight / viewWidth);
				if (height <= 0 || height == source.getHeight()) {
					return source;
				}
				Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), height);
				if (result != source) {
					source.recycle();
				}
				return result;
			}

			@Override
			public String key() {
				return "topCrop(" + view.getWidth() + "x" + view.getHeight() + ")";
			}
		};
	}
}
