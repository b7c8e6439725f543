/*
 * Maps each named style to Typeface.create on the system sans-serif or serif family, so no font
 * files are loaded; each call goes back to Typeface.create instead of keeping the result in a
 * field.
 */
package com.belravel.common.android.util;

import android.graphics.Typeface;

/**
 * The app's typefaces: sans-serif (primary) for body text and serif (title) for headings.
 */
public class FontService {

	public static Typeface primaryRegular() {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	}

	public static Typeface primaryBold() {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	public static Typeface primaryItalic() {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
	}

	public static Typeface primaryBoldItalic() {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
	}

	public static Typeface titleRegular() {
		return Typeface.create(Typeface.SERIF, Typeface.NORMAL);
	}

	public static Typeface titleBold() {
		return Typeface.create(Typeface.SERIF, Typeface.BOLD);
	}

	public static Typeface titleItalic() {
		return Typeface.create(Typeface.SERIF, Typeface.ITALIC);
	}

	public static Typeface titleBoldItalic() {
		return Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
	}
}
