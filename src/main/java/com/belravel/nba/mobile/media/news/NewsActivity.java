/*
 * Shows one news article through the LoadingActivity cycle. onCreate takes the article id from
 * saved state or the launching intent, plus a MediaItem when Config.isAFLApp(). loadRequired asks
 * for a fetch only while mNewsData is null, loadWithNode builds mNewsData from the fetched node,
 * and populate passes it to the article and navigation fragments. The navigation fragment calls
 * loadArticle, which closes the current page view, marks the new id as read on a background
 * thread, clears mNewsData and dispatches a new load, so the cycle runs again in place. mNewsData
 * and mArticleId are the state that the analytics and Adobe getters read.
 */
package com.belravel.nba.mobile.media.news;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ExtendedThirdPartyAnalytics;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleOpened;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleViewed;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.util.HashMap;

public class NewsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker
{
	/*====================================================================================*/
    /* instance data
    /*====================================================================================*/
    
	public static final String EXTRA_ID = "news activity extra article id";
	/**
	 * Read only when Config.isAFLApp(). The item's prevItem and nextItem then replace the
	 * navigation links parsed from the article.
	 */
	public static final String EXTRA_MEDIA_ITEM = "news activity extra media item";

	/**
	 * Keeping mNewsData across recreation makes loadRequired return false afterwards, so a
	 * restored activity does not fetch the article again.
	 */
	private static final String SAVE_INSTANCE_NEWS_DATA = "news activity news data";
	private static final String SAVE_INSTANCE_ARTICLE_ID = "save instance article id";

	/**
	 * Tags given to the two fragments when they replace their containers in populateViews.
	 */
	private static final String NEWS_NAVIGATION_FRAGMENT = "News Activity news navigation fragment tag";
	private static final String ARTICLE_FRAGMENT_TAG = "News Activity article fragment tag";

	private ScrollView scrollView;

	/**
	 * Id of the article being shown. It also serves as the loading id and the analytics minor
	 * string, so loadArticle sets it before it starts the new page view.
	 */
	private String mArticleId;

	/**
	 * Set only when Config.isAFLApp(). It is not written to saved state, so after recreation it is
	 * null and the links come from the parsed article.
	 */
	private MediaItem item;

	private ArticleFragment articleFragment;
	private NewsNavigationFragment navigationFragment;

	/**
	 * Null means an article is still to be loaded. loadArticle sets it back to null before it
	 * dispatches the next load.
	 */
	private NewsData mNewsData;

    /*====================================================================================*/
    /* Activity Methods
    /*====================================================================================*/
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// State is set before super.onCreate, so any override the base class calls during
		// onCreate, such as getLoadingId or loadRequired, already sees it.
		if (savedInstanceState != null) 
		{
			mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
			mArticleId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
		}
		else {
			// The media item is read only on a first start and never restored, so it exists only
			// for the launch that carried it.
			mArticleId = getIntent().getStringExtra(EXTRA_ID);
			if (Config.isAFLApp()) {
				item = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
			}
		}
	
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
		outState.putString(SAVE_INSTANCE_ARTICLE_ID, mArticleId);
		outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, mNewsData);
		
    	super.onSaveInstanceState(outState);
    }

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// On phones the title bar is hidden unless Config.isNHLApp() or Config.isAHLApp() is true.
		// Otherwise the drawer indicator is swapped for a back icon that behaves like the back
		// button.
		if (!Config.isTABLET && !Config.isNHLApp() && !Config.isAHLApp()) {
			titlebar.setVisibility(View.GONE);
		} else {
			mDrawerToggle.setDrawerIndicatorEnabled(false);
			mDrawerToggle.setHomeAsUpIndicator(R.drawable.icon_back);
			mDrawerToggle.syncState();
			titlebar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
    protected void populate() 
    {
		super.populate();

    	// Does nothing while mNewsData is null, which is the case between loadArticle clearing it
    	// and loadWithNode filling it again.
    	if (mNewsData != null) 
    	{	
			// Overwrites linkMap with Previous/Next entries built from item, discarding the links
			// parsed from the node.
			if (Config.isAFLApp() && item != null) {
				mNewsData.createLinkMapFromMediaItem(item);
			}

    		RxBus.getInstance().post(new AnalyticsEventArticleOpened(mNewsData, analyticsKeyPageView));

			titlebar.setTitle(mNewsData.getHeadline());
    		
			articleFragment.populateData(mNewsData);
			// With an empty map the navigation bar is hidden. Otherwise it is shown and reloaded,
			// because it was created in populateViews with whatever mNewsData held at that time,
			// possibly null.
			if (mNewsData.linkMap.isEmpty()) {
				hideFragment(navigationFragment);
			} else {
				showFragment(navigationFragment);
				navigationFragment.load(mNewsData.linkMap);
			}
    		
    		// The page view is reported only when the Application also implements
    		// ExtendedThirdPartyAnalytics. The article itself goes in as the extra data object.
    		if (getApplication() instanceof ExtendedThirdPartyAnalytics) {
    			ExtendedThirdPartyAnalytics app = (ExtendedThirdPartyAnalytics) getApplication();
    			app.startPageView(getAnalyticsMajorString(), app.assembleExtras(getAnalyticsExtraDataObject()));
    		}
    		
    		if (AdobeManager.ADOBE_ENABLED)
    		{
    			super.loadedAdobeExtraVarsReady();
    		}
    	}
    }

	/**
	 * Commits only when visibility really changes. commitAllowingStateLoss lets this run even
	 * after state has been saved, but the change may then be lost on restore.
	 */
	public void showFragment(Fragment fragment) {
		if (fragment.isHidden()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public void hideFragment(Fragment fragment) {
		if (!fragment.isHidden()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.news_activity);
		FragmentManager fm = getSupportFragmentManager();

		// Both fragments are recreated and replace whatever fills their containers. On a first
		// start mNewsData is still null here, so the navigation fragment receives its links later
		// through load.
		articleFragment = ArticleFragment.getInstance();
		fm.beginTransaction().replace(R.id.article_fragment, articleFragment,
				ARTICLE_FRAGMENT_TAG).commit();

		navigationFragment = NewsNavigationFragment.getInstance(mNewsData);
		fm.beginTransaction().replace(R.id.news_navigation_fragment, navigationFragment,
				NEWS_NAVIGATION_FRAGMENT).commit();
	}

    /*====================================================================================*/
    /* helper and misc external methods 
    /*====================================================================================*/
    
    public static Intent getIntent(Context context,String id)
    {
    	// Carries only the id, so an activity started this way has no MediaItem and uses the
    	// parsed links.
    	Intent i = new Intent(context, NewsActivity.class);
		i.putExtra(EXTRA_ID, id);
		return i;
    }

    @Override
    protected String getAnalyticsMinorString()    	{	return mArticleId;					}
    @Override
    protected void loadWithNode(Node params) {
		mNewsData = new NewsData(params);
	}

	@Override
    protected String getLoadingId() { return mArticleId; }

	@Override
	protected boolean loadRequired() {
		// Clearing mNewsData, as loadArticle does, is what makes this return true again.
		return mNewsData == null;
	}

    /**
     * Order matters here. The viewed event has to go out with the old mNewsData and old page-view
     * key before mArticleId, the key and mNewsData are replaced. Clearing mNewsData makes
     * loadRequired return true for the dispatched load.
     */
    void loadArticle(String id)
    {
    	AnalyticsManager.endPageView(analyticsKeyPageView);
    	// Steps item to its prevItem, so the next populate builds links around that item.
    	if (Config.isAFLApp() && item != null) {
			item = item.prevItem;
		}
    	if (mNewsData != null) {
    		RxBus.getInstance().post(new AnalyticsEventArticleViewed(mNewsData, analyticsKeyPageView));
    	}
		if (!Config.isAFLApp()) {
			// The database write runs on its own thread, off the main thread. This thread holds
			// the activity as its Context.
			Thread markItemAsRead = new MarkItemAsReadThread(this,id);
			markItemAsRead.start();
		}
    	mArticleId = id;
    	analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), 
    													getAnalyticsMinorString(), 
    													getAnalyticsGanString(),
    													getAnalyticsTeamId());
    	mNewsData = null;
    	dispatchLoad(false);
    }
    
    /**
     * Marks news articles as read in the app
     */
    
    private class MarkItemAsReadThread extends Thread
    {
    	String id; Context context;
		MarkItemAsReadThread(Context context, String id)
		{
			this.id = id;
			this.context = context;
		}
		@Override
		public void run()
		{
			// A null context means there is no database to open, so nothing is recorded.
			if (context == null)
			{
				return;
			}
			
			ViewedMediaDbHelper helper = new ViewedMediaDbHelper(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			
			// Inserts a row only when none has this mediaid yet, so repeated views of one article
			// leave one row.
			if (!dbContainsId(db,id))
			{
				ContentValues values = new ContentValues();
				values.put("mediaid", id);
				values.put("isread", 1);
				
				db.insert("entry", null, values);
			}
			
			db.close();
		}
		
		boolean dbContainsId(SQLiteDatabase db, String id)
		{
			String query = "Select * from entry where mediaid = ?";
			
			// String.valueOf turns a null id into the text "null", so the query never receives a
			// null argument.
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(id) });
			if (cursor.getCount() <= 0)
			{
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		}
    }
    
    @Override
	public HashMap<String,Object> getLoadedAdobeExtraVars() 
	{
		// Always returns a map. It is empty while mNewsData is null; otherwise it holds a view
		// flag with the headline, author and id.
		HashMap<String,Object> extras = new HashMap<String,Object>();

    	if (mNewsData != null)
    	{
	    	extras.put("event_article_view", "true");
	    	extras.put("article_name", mNewsData.headline);
	    	extras.put("article_author", mNewsData.author);
	    	extras.put("article_id", mNewsData.id);
    	}
    	
    	return extras;
	}
    @Override
	protected String getAdobePageDetail() 
	{
    	if(mNewsData != null)
    	{
    		return mNewsData.headline;
    	}
    	
		return null;
	}

	@Override
	public Object getAnalyticsExtraDataObject() {
		// populate passes this object to assembleExtras, so the third-party page view receives the
		// whole article.
		return mNewsData;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_news;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_NEWS;
	}

	@Override
	protected boolean shouldRefreshOnResume()
	{
		// No reload on resume, so a returning user sees the same article without another fetch.
		return false;
	}
}
