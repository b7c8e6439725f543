/*
 * Base screen class that holds an optional league override, which loaders read to choose the base
 * URL of the feeds they fetch.
 */
package com.belravel.common.android.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of every screen of the app.
 */
public class YinzActivity extends AppCompatActivity {

	/**
	 * The league whose feeds this screen loads, or null for the app's own league.
	 */
	protected String overrideLeague;

	public String getOverrideLeagueString() {
		return overrideLeague;
	}
}
