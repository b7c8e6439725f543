/*
 * Checks UiUtils' dip and pixel conversion, dip-based padding and 16:9 resizing on an xhdpi
 * device, where one dip is two pixels. The view is measured and laid out first, so resizeTo16x9
 * has a real width to derive a height from.
 */
package com.belravel.common.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class UiUtilsTest {

	@Test
	public void convertsBetweenDipsAndPixelsAndResizes() {
		Context context = RuntimeEnvironment.getApplication();

		// At density 2, 3 dips give 6 pixels and 100 pixels give 50 dips.
		assertEquals(6, UiUtils.pixelsFromDips(3, context));
		assertEquals(50, UiUtils.dipsFromPixels(100, context));

		View view = new View(context);
		UiUtils.setPaddinginDips(view, 1, 2, 3, 4);
		assertEquals(2, view.getPaddingLeft());
		assertEquals(4, view.getPaddingTop());
		assertEquals(6, view.getPaddingRight());
		assertEquals(8, view.getPaddingBottom());

		view.setLayoutParams(new ViewGroup.LayoutParams(1080, 10));
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 10);
		UiUtils.resizeTo16x9(view);
		// 1080 * 9 / 16 is 607.5, and the stored height is 607.
		assertEquals(607, view.getLayoutParams().height);
		assertTrue(view.isLayoutRequested());
	}
}
