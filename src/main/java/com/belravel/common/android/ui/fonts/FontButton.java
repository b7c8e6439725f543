/*
 * A Button that sets FontService's bold sans-serif typeface in every constructor, so it applies
 * whether the button is made in code or inflated from XML; a typeface given through XML attributes
 * is replaced.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belravel.common.android.util.FontService;

/**
 * A Button in the app's primary bold typeface.
 */
public class FontButton extends Button {

	public FontButton(Context context) {
		super(context);
		setTypeface(FontService.primaryBold());
	}

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontService.primaryBold());
	}

	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontService.primaryBold());
	}
}
