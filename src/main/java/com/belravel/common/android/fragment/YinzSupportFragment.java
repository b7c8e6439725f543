/*
 * Base fragment that gives subclasses a ViewFormatter, a share dialog made in onCreate and
 * analytics names; the major name comes from a hosting YinzMenuActivity and is empty otherwise.
 */
package com.belravel.common.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.facebook.share.widget.ShareDialog;

/**
 * The base of the app's fragments.
 */
public class YinzSupportFragment extends Fragment {

	protected ViewFormatter format = new ViewFormatter();

	/**
	 * Shares to Facebook; created in onCreate.
	 */
	protected ShareDialog shareDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so shareDialog is null before then; the dialog is bound to this
		// fragment.
		shareDialog = new ShareDialog(this);
	}

	/**
	 * The analytics major type of the hosting screen.
	 */
	protected String getAnalyticsMajorString() {
		return getActivity() instanceof YinzMenuActivity ? ((YinzMenuActivity) getActivity()).getAnalyticsMajorString() : "";
	}

	protected String getAnalyticsMinorString() {
		return "";
	}
}
