/*
 * Gives a TextView subclass its typeface from FontService, chosen by a style and a font family
 * read from XML. Every constructor ends in init, which turns on subpixel text and then reads two
 * attributes, but only once the static ATTRS table has been assigned. It reads the text-style
 * integer at index ATTR_TEXT_STYLE and the use-type string at index ATTR_USE_TYPE. The use type
 * picks setTitleTypeface or setPrimaryTypeface, and the bold and italic flags pick one of four
 * FontService faces. ATTRS and the two indexes are shared static state, so they must be set before
 * a view is inflated for custom fonts to apply.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belravel.common.android.util.FontService;

/**
 * This TextView subclass takes its typeface from FontService. When ATTRS is set, the text style
 * (bold, italic or both) and the use type (primary or title) are read from the XML attributes.
 */
public class FontTextView extends TextView {
    /**
     * Styleable attribute array passed to obtainStyledAttributes; while it is null, init leaves
     * the inherited typeface untouched.
     */
    public static int[] ATTRS;
    public static int ATTR_TEXT_STYLE;
    public static int ATTR_USE_TYPE;

    private enum UseType {
        PRIMARY,
        TITLE;

        /**
         * Matches only the exact lowercase enum name, so "title" gives TITLE, while "Title", null
         * or any other text gives PRIMARY.
         */
        public static UseType fromString(String string) {
            if (string == null) {
                return PRIMARY;
            }
            if (PRIMARY.name().toLowerCase().equals(string)) {
                return PRIMARY;
            } else if (TITLE.name().toLowerCase().equals(string)) {
                return TITLE;
            } else {
                return PRIMARY;
            }
        }
    }

    public FontTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The flag is set before the ATTRS check, so every instance gets subpixel text even when
        // no custom font is applied.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        if (ATTRS == null) {
            return;
        }

        boolean isBold = false;
        boolean isItalic = false;
        UseType useType = UseType.PRIMARY;
        if (attrs != null) {
            // Passing defStyle lets a style resource supply values that the XML tag omits.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
            int style = ta.getInteger(ATTR_TEXT_STYLE, 0);
            // An index of 0 is treated as unset, so the attribute is not read and the use type
            // stays PRIMARY.
            if (ATTR_USE_TYPE != 0) {
                useType = UseType.fromString(ta.getString(ATTR_USE_TYPE));
            }
            // Both values are already copied into locals, so the array can be returned to the pool
            // before the switch.
            ta.recycle();
            // Values follow the Typeface constants: 1 is bold, 2 italic and 3 both; 0 or any other
            // number gives the regular face.
            switch (style) {
                case Typeface.BOLD:
                    isBold = true;
                    break;
                case Typeface.ITALIC:
                    isItalic = true;
                    break;
                case Typeface.BOLD_ITALIC:
                    isBold = true;
                    isItalic = true;
                    break;
                default:
                    isBold = false;
                    isItalic = false;
            }
        }

        switch (useType) {
            case TITLE:
                setTitleTypeface(isBold, isItalic);
                break;

            default:
                setPrimaryTypeface(isBold, isItalic);
        }
    }

    private void setPrimaryTypeface(boolean isBold, boolean isItalic) {
        if (isBold && isItalic) {
            // Passing ITALIC as the style lets TextView derive or simulate italics when the
            // supplied face lacks them.
            super.setTypeface(FontService.primaryBoldItalic(), Typeface.ITALIC);
        } else if (isBold) {
            super.setTypeface(FontService.primaryBold());
        } else if (isItalic) {
            super.setTypeface(FontService.primaryItalic(), Typeface.ITALIC);
        } else {
            super.setTypeface(FontService.primaryRegular());
        }
    }

    private void setTitleTypeface(boolean isBold, boolean isItalic) {
        if (isBold && isItalic) {
            super.setTypeface(FontService.titleBoldItalic(), Typeface.ITALIC);
        } else if (isBold) {
            super.setTypeface(FontService.titleBold());
        } else if (isItalic) {
            super.setTypeface(FontService.titleItalic(), Typeface.ITALIC);
        } else {
            super.setTypeface(FontService.titleRegular());
        }
    }

}
