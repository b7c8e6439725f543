/*
 * Extends the support Toolbar with a centred view and a right-hand icon button, each added as a
 * child with Toolbar.LayoutParams gravity. Both are kept in fields, so later calls swap the centre
 * view or update the one button instead of stacking new children. setCenterTitle is the text form
 * of setCenterView.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belravel.usa.usab.R;

/**
 * The bar at the top of every screen: a Toolbar that can also hold one view in its centre and one
 * icon button on its right.
 */
public class Titlebar extends Toolbar {

	public enum Position {
		LEFT, CENTER, RIGHT
	}

	private View centerView;
	private ImageButton rightButton;

	public Titlebar(Context context) {
		super(context);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the view in the centre of the bar, in place of any earlier centre view.
	 */
	public void setCenterView(View view) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setCenterTitle(String title) {
		TextView titleView = new TextView(getContext());
		// Styled like the standard action bar title, so centred text matches a title set the usual
		// way.
		titleView.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
		titleView.setText(title);
		setCenterView(titleView);
	}

	/**
	 * Shows an icon button on the right of the bar; a later call changes the same button.
	 *
	 * @param resourceVersion the app's resource version (Config.RESOURCE_VERSION); the icon comes
	 *                        from the app's own drawables, so it does not change the result
	 * @return the button
	 */
	public View setRightIconButton(int drawableRes, View.OnClickListener listener, Object resourceVersion) {
		if (rightButton == null) {
			rightButton = new ImageButton(getContext());
			// Removes the default button background so only the icon shows.
			rightButton.setBackground(null);
			// Added only once; Gravity.END puts it on the right in left-to-right layouts.
			addView(rightButton, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
		}
		rightButton.setImageResource(drawableRes);
		rightButton.setOnClickListener(listener);
		return rightButton;
	}
}
