/*
 * Runs once when the process starts, before any activity, and fills the static settings of shared
 * classes from this app's resources before starting analytics, logos and push. Order matters:
 * BASE_URL and ConfigLoader come first, and the analytics resource ids are set before
 * startSession.
 */
package com.belravel.nba.mobile;

import android.app.Application;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.push.GeofencedPushManager;
import com.belravel.nba.mobile.statistics.player.NCAAPlayerActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

/**
 * Sets up, once per process, what the app's screens and services expect before they are used:
 * the server, the shipped configs, the analytics session, team logos, push (with the geofence config) and the
 * text settings.
 */
public class MobileApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		BaseConfig.BASE_URL = getString(R.string.base_url);
		// ConfigLoader.retrieveConfig needs this stored Context, so init has to come before any
		// config is read.
		ConfigLoader.init(this);

		// The common FontTextView reads its XML attributes through the styleable ids set here.
		FontTextView.ATTRS = R.styleable.FontTextView;
		FontTextView.ATTR_TEXT_STYLE = R.styleable.FontTextView_android_textStyle;
		FontTextView.ATTR_USE_TYPE = R.styleable.FontTextView_fontUseType;

		// Both screens start each process at the default article text size.
		ArticleFragment.ARTICLE_TEXT_SIZE = ArticleFragment.DEFAULT_ARTICLE_TEXT_SIZE;
		NCAAPlayerActivity.ARTICLE_TEXT_SIZE = ArticleFragment.DEFAULT_ARTICLE_TEXT_SIZE;

		// The app version reported is the package's versionName (RES_STRING_APP_VERSION left at 0).
		AnalyticsManager.RES_STRING_APP_ID = R.string.app_id;
		AnalyticsManager.RES_STRING_URL_REPORT = R.string.analytics_report_url;
		AnalyticsManager.RES_STRING_GAN_ID = R.string.analytics_gan_id;
		AnalyticsManager.startSession(this);

		LogoFactory.init(this);
		BetterC2DMManager.init(this);
		if (Config.GEOFENCED_PUSH_ENABLED) {
			GeofencedPushManager.init(this);
		}
	}
}
