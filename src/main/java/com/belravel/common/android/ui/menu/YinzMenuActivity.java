/*
 * Base screen that wraps each subclass's layout in a drawer-and-titlebar shell. onCreate inflates
 * the shell with the superclass setContentView, looks up its views, wires the drawer toggle to the
 * titlebar and starts page-load analytics. Only then does it run the populate hooks, so subclasses
 * may call setContentView and use format, inflate and titlebar inside them. The analytics getters
 * can be overridden and are read both at creation and at every resume.
 */
package com.belravel.common.android.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.usa.usab.R;

import rx.subscriptions.CompositeSubscription;

/**
 * A screen with the side menu drawer and the titlebar. Its own content goes into the content
 * frame: setContentView fills that frame. onCreate calls populateViews and then populateTitlebar.
 * A page load is recorded from creation, and a page view while the screen is resumed.
 */
public class YinzMenuActivity extends YinzActivity {

	public static boolean ONBOARDING_ENABLED = false;

	protected DrawerLayout drawerLayout;
	protected ActionBarDrawerToggle mDrawerToggle;
	protected Titlebar titlebar;
	protected ViewFormatter format;
	protected LayoutInflater inflate;
	protected Handler mainHandler;

	/**
	 * Unsubscribed in onDestroy.
	 */
	protected CompositeSubscription subscriptions;

	protected String analyticsKeyPageLoad;
	protected String analyticsKeyPageView;

	private ViewGroup contentFrame;
	private View spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflate = getLayoutInflater();
		format = new ViewFormatter();
		mainHandler = new Handler(Looper.getMainLooper());
		subscriptions = new CompositeSubscription();

		// The superclass form is needed here: this class's own setContentView writes into
		// contentFrame, which is still null at this point.
		super.setContentView(R.layout.yinz_menu_activity);
		drawerLayout = (DrawerLayout) findViewById(R.id.yinz_drawer_layout);
		contentFrame = (ViewGroup) findViewById(R.id.yinz_content_frame);
		spinner = findViewById(R.id.yinz_spinner);
		titlebar = (Titlebar) findViewById(R.id.yinz_titlebar);
		setSupportActionBar(titlebar);
		// Each screen sets its own title; until then the bar shows none.
		setTitle("");
		// Passing the titlebar makes the toggle set its navigation icon and open or close the
		// drawer when the icon is tapped; syncState below draws the icon to match the drawer's
		// current state.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, titlebar, R.string.yinz_menu_open, R.string.yinz_menu_close);
		drawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		// The key returned here is what onDestroy later passes to endPageLoad.
		analyticsKeyPageLoad = AnalyticsManager.startPageLoad(getAnalyticsMajorString(), getAnalyticsMinorString(),
				getAnalyticsGanString(), getAnalyticsTeamId());

		// The hooks run last, after every field and view above is set, so overrides can rely on
		// them.
		populateViews();
		populateTitlebar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new key is made on each resume and is paired with the endPageView in onPause.
		analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(),
				getAnalyticsGanString(), getAnalyticsTeamId());
	}

	@Override
	protected void onPause() {
		AnalyticsManager.endPageView(analyticsKeyPageView);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops any subscriptions still running so their callbacks do not reach a destroyed
		// screen.
		subscriptions.unsubscribe();
		// Ends a page load that no load finished; it does nothing when one did.
		AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
		super.onDestroy();
	}

	/**
	 * Puts the layout into the content frame, in place of what it held.
	 */
	@Override
	public void setContentView(int layoutResID) {
		contentFrame.removeAllViews();
		// Inflating with attachToRoot true gives the root view the frame's layout params and adds
		// it to the frame directly.
		inflate.inflate(layoutResID, contentFrame, true);
	}

	@Override
	public void setContentView(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view);
	}

	/**
	 * Builds the screen's views. Runs in onCreate.
	 */
	protected void populateViews() {
	}

	/**
	 * Sets up the titlebar. Runs in onCreate, after populateViews.
	 */
	protected void populateTitlebar() {
	}

	public void showSpinner() {
		// Touches the view directly, so unlike postHideSpinner this must be called on the main
		// thread.
		spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the spinner on the main thread; may be called from any thread.
	 */
	public void postHideSpinner() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				spinner.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The string resource of the screen's analytics major type, 0 for none.
	 */
	protected int getAnalyticsMajorResource() {
		return 0;
	}

	public String getAnalyticsMajorString() {
		// Looks the resource up only when it is non-zero, so the default of 0 gives an empty
		// string.
		return getAnalyticsMajorResource() == 0 ? "" : getString(getAnalyticsMajorResource());
	}

	protected String getAnalyticsMinorString() {
		return "";
	}

	/**
	 * The page path reported to Google Analytics.
	 */
	protected String getAnalyticsGanString() {
		// With no major resource this is just "/".
		return "/" + getAnalyticsMajorString();
	}

	protected String getAnalyticsTeamId() {
		return null;
	}
}
