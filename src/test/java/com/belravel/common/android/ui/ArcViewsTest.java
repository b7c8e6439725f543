/*
 * Tests the drawing of PercentArcView and Percent180ArcView. onDraw is called on ArcCanvas, which
 * records each drawArc call as text, so the test can compare bounds, angles, fill mode and colour.
 */
package com.belravel.common.android.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArcViewsTest {

	/** Records every arc drawn on it as "rect start sweep useCenter color", angles rounded. */
	static class ArcCanvas extends Canvas {
		final List<String> arcs = new ArrayList<>();

		@Override
		public void drawArc(RectF r, float start, float sweep, boolean useCenter, Paint paint) {
			// Angles are rounded, and the colour is printed as hex ARGB; for example Color.GRAY
			// gives ff888888.
			arcs.add(r.toShortString() + " " + Math.round(start) + " " + Math.round(sweep) + " " + useCenter + " " + Integer.toHexString(paint.getColor()));
		}
	}

	@Test
	public void percentArcDrawsRingThenClockwiseArcFromTop() {
		PercentArcView view = new PercentArcView(RuntimeEnvironment.getApplication());
		// In a 100x100 view with stroke 8, the arc rectangle is inset 8 on every side, giving
		// [8,8][92,92].
		view.layout(0, 0, 100, 100);
		view.setStrokeWidth(8);
		view.setEmptyColor(Color.GRAY);
		view.setFullColor(Color.RED);
		view.setPercentage(0.3f);

		ArcCanvas canvas = new ArcCanvas();
		view.onDraw(canvas);

		// The ring comes first, in the empty colour over 360 degrees from -90 (the top); 0.3 of
		// 360 then gives 108 degrees in the full colour.
		assertEquals("[[8.0,8.0][92.0,92.0] -90 360 false ff888888, [8.0,8.0][92.0,92.0] -90 108 false ffff0000]", canvas.arcs.toString());

		view.fullCircle(Color.BLUE);
		canvas = new ArcCanvas();
		view.onDraw(canvas);
		// After fullCircle, the second arc spans 360 degrees in the new colour, with useCenter
		// true.
		assertEquals("[8.0,8.0][92.0,92.0] -90 360 true ff0000ff", canvas.arcs.get(1));
	}

	@Test
	public void percent180ArcSplitsTheTopHalf() {
		Percent180ArcView view = new Percent180ArcView(RuntimeEnvironment.getApplication());
		// Although the view is only 50 high, the recorded rectangle is the same 84-wide square as
		// for the full circle.
		view.layout(0, 0, 100, 50);
		view.setStrokeWidth(8);
		view.setEmptyColor(Color.GRAY);
		view.setFullColor(Color.RED);
		view.setPercentage(0.25f);

		ArcCanvas canvas = new ArcCanvas();
		view.onDraw(canvas);

		// 0.25 of 180 gives a 45-degree arc from -180; the empty arc covers the remaining 135
		// degrees, starting at -135.
		assertEquals("[[8.0,8.0][92.0,92.0] -135 135 false ff888888, [8.0,8.0][92.0,92.0] -180 45 false ffff0000]", canvas.arcs.toString());

		view.fullCircle(Color.BLUE);
		canvas = new ArcCanvas();
		view.onDraw(canvas);
		// After fullCircle the empty arc shrinks to zero, and the full arc spans all 180 degrees
		// from -180.
		assertEquals("[[8.0,8.0][92.0,92.0] 0 0 true ff888888, [8.0,8.0][92.0,92.0] -180 180 true ff0000ff]", canvas.arcs.toString());
	}
}
