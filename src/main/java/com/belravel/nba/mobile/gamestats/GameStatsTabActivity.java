/*
 * Shows the stats for one game as a set of tabs whose order and titles come from the server's
 * "GT_BOX" button list. onCreate reads the game id and the preferred tab type from the intent.
 * loadWithNode parses the loaded node into BoxScoreData, which populate and the pager adapter then
 * read. populate turns each button into a Tab, picks a starting position, and hands the tabs to
 * the base class's pager. On tablets the first button's fragment fills a separate left frame, and
 * the pager holds only the rest, so every pager index is one less than its button index.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventGameDetail;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.DriveFragment;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.InjuriesFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.NewsFragment;
import com.belravel.nba.mobile.gamestats.fragment.OverviewFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba.mobile.gamestats.fragment.TeamsFragmentFactory;
import com.belravel.nba.mobile.gamestats.icetracker.IceTrackerFragment;
import com.belravel.nba.mobile.gamestats.plays.MLSPlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.TabletPlayByPlayFragment;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameStatsTabActivity extends TabSegmentedLoadingActivity implements View.OnClickListener {

    /**
     * Tab kinds that a tab can resolve to. The values are not contiguous: SHOT_TRACKER is 5,
     * TRACKER is 6 and ICE_TRACKER is 12. SOURCE retention means the annotation is not kept in
     * compiled classes; only the int constants are used.
     */
    @Retention(RetentionPolicy.SOURCE)
	public @interface Type {
    	int OVERVIEW = 0;
    	int PLAYER = 1;
    	int SCORE = 2;
    	int BOX_SCORE = 3;
    	int PLAYBYPLAY = 4;
    	int TRACKER = 6; //XXX: do we still need this?
        int SHOT_TRACKER = 5;
        int ICE_TRACKER = 12;
		int TEAM_STATS = 7; //XXX: do we still need this?
		int DRIVES = 8;
		int TEAMS = 9;
		int NEWS = 10;
		int INJURIES = 11;
	}

    /**
     * Intent extra keys. The selected type is compared against each Tab's mType, so it must be one
     * of the Type values.
     */
    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
    public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";
    /**
     * Despite its name, this key stores the pager position (currentPosition), not a Type value.
     */
    private static final String BUNDLE_SELECTED_TYPE = "BUNDLE_SELECTED_TYPE";

    protected String gameId;
    /**
     * Stays 0, which is OVERVIEW, when the intent has no EXTRA_SELECTED_TYPE.
     */
    private int selectedType;

    private BoxScoreData data;
    private List<Tab> mTabs;
    /**
     * Limits the loyalty VIEW_BOX_SCORE report to one per activity instance, even if populate runs
     * again.
     */
    private boolean reported_box_score_view = false;

    /**
     * Kept so that populate can restore the previously shown tab after recreation.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {

        Intent intent = this.getIntent();
        this.savedInstanceState = savedInstanceState;

        // A missing extra leaves gameId as an empty string rather than null, so getLoadingId and
        // the fragment factories receive an empty string.
        if(intent.hasExtra(EXTRA_GAME_ID)){
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        } else {
            gameId = "";
        }

        if(intent.hasExtra(EXTRA_SELECTED_TYPE)){
            selectedType = intent.getIntExtra(EXTRA_SELECTED_TYPE, Type.OVERVIEW);
        }

        DLog.v("Game id passed into game stats activity: "+gameId);

        // gameId and selectedType are both set before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // report the analytics when we close this activity
        RxBus.getInstance().post(new AnalyticsEventGameDetail(data));
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // On tablets this index counts from the second button, because the first button's fragment
        // lives in the left frame.
        bundle.putInt(BUNDLE_SELECTED_TYPE, currentPosition);
    }

    @Override
    public boolean getLockToPortrait() {
        return false;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title is ignored, so the screen keeps its previous title.
        if (!TextUtils.isEmpty(title)) {
            super.setTitle(title);
        }
    }

    @Override
    protected String getLoadingId() {
        return this.gameId;
    }

    @Override
    protected boolean createsTabsFromWebCall() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton(){
        return true;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Each load replaces the previous data. getCount, populate and several getItem cases all
        // read this field.
        data = new BoxScoreData(node);
    }

    protected class GameStatsFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public GameStatsFragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Until data has loaded, the pager reports a fixed three pages.
            if (data == null || data.resources == null){
                return 3;
            }
            // The first button's fragment occupies the left frame on tablets. For example, 5
            // buttons give 5 pages on phones but 4 on tablets, which matches the size of mTabs
            // built in populateTablet.
            if (Config.isTabletApp) {
                // number of tabs excluding first tab
                return data.resources.get("GT_BOX").buttons.size() - 1;
            }
            else {
                return data.resources.get("GT_BOX").buttons.size();
            }
        }

        @Override
        public Fragment getItem(final int position) {

            // Maps the tab's type to a new fragment. PLAYER and BOX_SCORE share the box score
            // fragment. This mapping mirrors getFragmentForTab, so both need to change together.
            switch (mTabs.get(position).mType) {
                case Type.OVERVIEW: {
                    return OverviewFragmentFactory.createFragment(gameId);
                }
                case Type.PLAYER:
                case Type.BOX_SCORE:
                {
                    return BoxScoreFragmentFactory.createFragment(gameId);
                }
                case Type.TEAM_STATS :
                {
                    return BoxScoreTabFragment.newInstance(gameId);
                }

                case Type.PLAYBYPLAY: {
                    // The MLS app gets its own play-by-play. Otherwise tablets outside the AFL app
                    // get the tablet version. Every other case falls through to the generic
                    // fragment, which also receives box_state.
                    if(Config.isMLSApp()){
                        return MLSPlayByPlayFragment.newInstance(gameId);
                    } else {
                        boolean isTablet = Config.isTABLET;
                        boolean isAfl = Config.isAFLApp();
                        if(isTablet && !isAfl){
                            return TabletPlayByPlayFragment.newInstance(gameId);
                        }
                    }
                    return PlayByPlayFragment.newInstance(gameId, data.box_state);
                }
                case Type.SHOT_TRACKER: {
                    return ShotTrackerFragment.newInstance(gameId);
                }
                case Type.ICE_TRACKER: {
                    return IceTrackerFragment.newInstance(gameId);
                }
                case Type.DRIVES: {
                    return DriveFragment.newInstance(gameId);
                }
                case Type.TEAMS: {
                    return TeamsFragmentFactory.createFragment(gameId, data.box_state);
                }
                case Type.NEWS: {
                    return NewsFragment.newInstance(gameId, data.box_state);
                }
                case Type.INJURIES: {
                    return InjuriesFragmentFactory.createFragment(gameId);
                }
            }

            // Types with no case in the switch, such as SCORE and TRACKER, reach this null return.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond the tab list get an empty title instead of throwing.
            if (mTabs.size() > position) {
                return mTabs.get(position).mTitle;
            }
            return "";
        }
    }

    // A tab built from a server button; unknown button types fall back to the overview.
    private static class Tab {
        public final int mType;
        public final String mTitle;

        public Tab(final int type, final String title) {
            mType = type;
            mTitle = title;
        }

        /**
         * The title comes straight from the button, and the type is resolved from the button's
         * type string.
         */
        public Tab(final BoxScoreData.Resource.Button button) {
            mTitle = button.Title;
            mType = getTypeForString(button.Type);
        }

        /**
         * The checks compare the constant against the argument, so a null type string fails every
         * check and ends at OVERVIEW. "GT_SHOT" depends on the app: in the NHL app it resolves to
         * ICE_TRACKER (12), elsewhere to SHOT_TRACKER (5).
         */
        int getTypeForString(final String type) {
            if ("GT_BOX".equals(type)) {
                return Type.OVERVIEW;
            }
            else if ("AFL_TEAMS".equals(type)) {
                return Type.TEAMS;
            }
            else if ("MEDIA".equals(type)) {
                return Type.NEWS;
            }
            else if ("GT_PBP".equals(type)) {
                return Type.PLAYBYPLAY;
            }
            else if ("INJ".equals(type)) {
                return Type.INJURIES;
            }
            else if ("GT_DRIVE".equals(type)) {
                return Type.DRIVES;
            }
            else if ("GT_PLAYER".equals(type)) {
                return Type.PLAYER;
            }
            else if ("GT_ICE".equals(type)) {
                return Type.ICE_TRACKER;
            }
            else if ("GT_SHOT".equals(type)) {
                return Config.isNHLApp() ? Type.ICE_TRACKER : Type.SHOT_TRACKER;
            }
            return Type.OVERVIEW;
        }
    }

    @Override
    protected void populate() {
        // Tablets use a separate path that splits off the first tab before filling the pager.
        if (BaseConfig.isTabletApp) {
            populateTablet();
            return;
        }
        mTabs = new ArrayList<>();

        // Assumes data has loaded and contains a "GT_BOX" resource.
        BoxScoreData.Resource resource = data.resources.get("GT_BOX");

        // If several buttons resolve to selectedType, the last one wins, because the loop keeps
        // overwriting startingPosition. If none match, startingPosition keeps whatever value it
        // already had.
        for (int i = 0; i < resource.buttons.size(); i++) {
            Tab tab = new Tab(resource.buttons.get(i));
            if (tab.mType == selectedType) {
                startingPosition = i;
            }
            mTabs.add(tab);
        }

        // A recreated screen starts on the tab it showed before.
        if (savedInstanceState != null) {
            // The saved position takes precedence over the intent's selection. The default
            // argument keeps the computed value when the key is absent.
            startingPosition = savedInstanceState.getInt(BUNDLE_SELECTED_TYPE, startingPosition);
        }

        // Runs only after mTabs and startingPosition are set, since the pager reads both.
        super.populate();

        if (!reported_box_score_view) {
            reported_box_score_view = true;
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_BOX_SCORE));
        }

    }

    private void populateTablet(){

        mTabs = new ArrayList<>();
        BoxScoreData.Resource the_resource = data.resources.get("GT_BOX");

        Tab tab;

        // For example, with buttons GT_BOX, GT_PBP and MEDIA and selectedType PLAYBYPLAY, GT_BOX
        // goes to the left frame, GT_PBP becomes pager page 0 and startingPosition is 0.
        for(int i = 0; i < the_resource.buttons.size(); i++) {
            tab = new Tab(the_resource.buttons.get(i));

            // Remaining tabs go into the pager, at position i - 1
            if(i > 0) {
                if(tab.mType == selectedType) {
                    startingPosition = i - 1;
                }
                mTabs.add(tab);
            }
            // First tab goes into the left frame
            else {
                populateLeftFrameForTab(tab);
            }
        }
        // The saved value is a pager index, so it already carries the minus-one offset used here.
        if (savedInstanceState != null) {
            startingPosition = savedInstanceState.getInt(BUNDLE_SELECTED_TYPE, startingPosition);
        }

        super.populate();

        if (!reported_box_score_view) {
            reported_box_score_view = true;
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_BOX_SCORE));
        }

    }

    private void populateLeftFrameForTab(Tab the_tab) {
        FragmentManager fm = getSupportFragmentManager();

        // An existing fragment in the left frame is reused, for example after recreation, and only
        // a missing one is built from the tab.
        Fragment fragment = fm.findFragmentById(R.id.tab_segmented_left_frame);

        if(fragment == null) {
            fragment = getFragmentForTab(the_tab); //which fragment does the_tab point to
        }

        // Replaces the frame's contents even when the found fragment is already there.
        fm.beginTransaction().replace(R.id.tab_segmented_left_frame, fragment).commit();
    }

    private Fragment getFragmentForTab(Tab the_tab) {
        // Builds the left-frame fragment with the same type-to-fragment mapping as the pager
        // adapter's getItem.
        switch (the_tab.mType) {
            case Type.OVERVIEW: {
                return OverviewFragmentFactory.createFragment(gameId);
            }
            case Type.PLAYER:
            case Type.BOX_SCORE:
            {
                return BoxScoreFragmentFactory.createFragment(gameId);
            }

            case Type.PLAYBYPLAY: {
                if(Config.isMLSApp()){
                    return MLSPlayByPlayFragment.newInstance(gameId);
                } else {
                    boolean isTablet = Config.isTABLET;
                    boolean isAfl = Config.isAFLApp();
                    if(isTablet && !isAfl){
                        return TabletPlayByPlayFragment.newInstance(gameId);
                    }
                }
                return PlayByPlayFragment.newInstance(gameId, data.box_state);
            }
            case Type.SHOT_TRACKER: {
                return ShotTrackerFragment.newInstance(gameId);
            }
            case Type.ICE_TRACKER: {
                return IceTrackerFragment.newInstance(gameId);
            }
            case Type.TEAM_STATS: {
                return BoxScoreTabFragment.newInstance(gameId);
            }
            case Type.DRIVES: {
                return DriveFragment.newInstance(gameId);
            }
            case Type.TEAMS: {
                return TeamsFragmentFactory.createFragment(gameId, data.box_state);
            }
            case Type.NEWS: {
                return NewsFragment.newInstance(gameId, data.box_state);
            }
            case Type.INJURIES: {
                return InjuriesFragmentFactory.createFragment(gameId);
            }
        }

        return null;
    }

    @Override
    protected boolean loadRequired() { return true; };

    @Override
    protected FragmentStatePagerAdapter getFragmentPagerAdapter() {
        // The adapter reads mTabs and data through the enclosing activity, so both must be current
        // when pages are requested.
        return new GameStatsFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
    	// Attaches the current game id, under the key "gameID", to the analytics extra variables.
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("gameID", gameId);
		return params;
    }

    @Override
    public void onClick(final View v) {
        if (v.equals(refreshButton)) {
            // instantiateItem returns the fragment for the current page, or creates it if needed.
            // The cast requires every pager fragment to be a LoadingSupportFragment; otherwise it
            // throws ClassCastException.
            LoadingSupportFragment currentFragment = (LoadingSupportFragment) adapter.instantiateItem(viewPager, currentPosition);
            animateRefreshButton();
            if (currentFragment != null) {
                currentFragment.refresh();
            } else {
                DLog.v("Couldn't call refresh because current fragment is null");
            }
        }
        else {
            // Clicks on any other view go to the base activity.
            super.onClick(v);
        }
    }

}
