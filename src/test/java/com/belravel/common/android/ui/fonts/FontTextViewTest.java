/*
 * Builds FontTextViews from attribute sets carrying android:textStyle and the app's fontUseType,
 * then checks which typeface family and style each view ends up with. The font helper also asserts
 * the subpixel text flag on every view. It reads the family from Robolectric's typeface shadow,
 * because Typeface itself does not expose it.
 */
package com.belravel.common.android.ui.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.belravel.usa.usab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class FontTextViewTest {

	/** "family/style" of a FontTextView built with the app's attributes (ATTRS is set by the Application). */
	private static String font(String textStyle, String useType) {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.textStyle, textStyle)
				.addAttribute(R.attr.fontUseType, useType)
				.build();
		FontTextView view = new FontTextView(RuntimeEnvironment.getApplication(), attrs);
		assertTrue((view.getPaintFlags() & Paint.SUBPIXEL_TEXT_FLAG) != 0);
		Typeface tf = view.getTypeface();
		// Gives, for example, serif/2 for the serif family with style ITALIC, which is 2.
		return ((ShadowTypeface) Shadow.extract(tf)).getFontDescription().getFamilyName() + "/" + tf.getStyle();
	}

	@Test
	public void appliesStyleAndUseTypeFromAttributes() {
		assertEquals("sans-serif/" + Typeface.NORMAL, font("normal", "primary"));
		// Only lower-case title selects serif, while Title ends up in the same sans-serif family
		// as primary, so the use type is matched by exact case.
		assertEquals("sans-serif/" + Typeface.BOLD, font("bold", "Title"));
		assertEquals("serif/" + Typeface.NORMAL, font("normal", "title"));
		assertEquals("serif/" + Typeface.ITALIC, font("italic", "title"));
		// bold|italic hands the bold-italic face on with ITALIC, so the view's face is at least italic
		assertTrue(font("bold|italic", "title").matches("serif/[23]"));
	}
}
