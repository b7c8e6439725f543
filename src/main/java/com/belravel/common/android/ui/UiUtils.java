/*
 * Static helpers that convert between dp and pixels using display metrics, apply dp padding to a
 * view, and set a view's height to a 16:9 ratio of its measured width.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class UiUtils
{
    public static int pixelsFromDips(int dips, Context context)
    {
        Resources r = context.getResources();
        // The cast truncates: 3dp at density 2.625 gives 7.875, stored as 7.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dips, r.getDisplayMetrics());

        return px;
    }

    public static int dipsFromPixels(int pixels, Context context)
    {
        Resources r = context.getResources();
        // Division then cast truncates: 10px at density 2.625 gives 3.8, returned as 3.
        int dips = (int) (pixels / r.getDisplayMetrics().density);

        return dips;
    }

    public static void setPaddinginDips(View view, int left, int top, int right, int bottom)
    {
        Context context = view.getContext();
        // With no context, the view's padding is left unchanged.
        if (context == null) return;
        Resources r = context.getResources();
        DisplayMetrics d = r.getDisplayMetrics();
        left = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, left, d);
        right = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, right, d);
        top = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, top, d);
        bottom = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, bottom, d);

        view.setPadding(left, top, right, bottom);
    }

    /**
     * Reads the measured width, so it needs to run after measurement; an unmeasured view gets
     * height 0.
     */
    public static void resizeTo16x9(View view)
    {
        int width = view.getMeasuredWidth();
        ViewGroup.LayoutParams lP = view.getLayoutParams();
        int height = (width * 9) / 16;
        lP.height = height;
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Uses the system resources instead of a context, so per-context display configuration is not
     * applied; the result truncates like pixelsFromDips.
     */
    public static int dpToPixels(int dp)
    {
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

}
