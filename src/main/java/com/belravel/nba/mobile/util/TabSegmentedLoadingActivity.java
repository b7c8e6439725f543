/*
 * Sets up a tabbed loading screen whose subclass supplies the page adapter. populateViews inflates
 * the layout, shows the left frame only in tablet apps and tracks the current page. The pager is
 * wired up right away, or in populate after the load when createsTabsFromWebCall returns true.
 * setUpPager builds the adapter and tabs only on its first call; later loads just refresh the
 * pages.
 */
package com.belravel.nba.mobile.util;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.usa.usab.R;

/**
 * A loading screen whose pages sit in a ViewPager under a row of tabs titled by the adapter. On
 * tablet apps a left frame beside the pager holds a page of its own.
 */
public abstract class TabSegmentedLoadingActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

	protected FragmentStatePagerAdapter adapter;
	protected ViewPager viewPager;
	protected TabLayout tabLayout;

	/**
	 * The page on screen.
	 */
	protected int currentPosition;

	/**
	 * The page shown when the pager is first set up.
	 */
	protected int startingPosition;

	/**
	 * The adapter of the pages; asked for once, when the pager is set up.
	 */
	protected abstract FragmentStatePagerAdapter getFragmentPagerAdapter();

	/**
	 * Whether the tabs come from the loaded data: the pager is then set up in populate, after the
	 * load, instead of with the views.
	 */
	protected boolean createsTabsFromWebCall() {
		return false;
	}

	/**
	 * Whether the screen stays in portrait; a tab screen rotates freely.
	 */
	public boolean getLockToPortrait() {
		return false;
	}

	/**
	 * Whether the screen reloads by itself; a tab screen reloads only on request.
	 */
	public boolean shouldAutoupdate() {
		return false;
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.tab_segmented_activity);
		viewPager = (ViewPager) findViewById(R.id.tab_segmented_pager);
		tabLayout = (TabLayout) findViewById(R.id.tab_segmented_tabs);
		findViewById(R.id.tab_segmented_left_frame).setVisibility(BaseConfig.isTabletApp ? View.VISIBLE : View.GONE);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps currentPosition in step with the pager, whether the page changed by a
				// swipe or through a linked tab.
				currentPosition = position;
			}
		});
		if (!createsTabsFromWebCall()) {
			setUpPager();
		}
	}

	@Override
	protected void populate() {
		if (createsTabsFromWebCall()) {
			setUpPager();
		}
	}

	/**
	 * Sets the adapter and the tabs once, on the starting page; later calls only tell the adapter
	 * that its pages may have changed.
	 */
	private void setUpPager() {
		// A null adapter marks the first call; startingPosition is applied only here, so changing
		// it afterwards does not move the pager.
		if (adapter == null) {
			adapter = getFragmentPagerAdapter();
			viewPager.setAdapter(adapter);
			// The tabs are linked after the adapter is set, so they take their titles from its
			// pages.
			tabLayout.setupWithViewPager(viewPager);
			viewPager.setCurrentItem(startingPosition);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns the refresh button once round, to show that a reload started.
	 */
	protected void animateRefreshButton() {
		// rotationBy adds to the current angle, so each call turns the button one more full turn
		// from wherever it stands.
		refreshButton.animate().rotationBy(360f);
	}
}
