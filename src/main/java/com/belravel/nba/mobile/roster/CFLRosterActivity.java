/*
 * Shows a roster as a list of titled stat tables, one per section of the loaded CFLRosterData. An
 * optional query string from the launching intent is appended to the loading URL. loadWithNode
 * turns the parsed node into the data, populateViews sets up the frame, and populate fills it with
 * a heading and a StatsGroupView for each section. Tapping a stat row opens PlayerActivity with
 * that row's tag as the player id.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.CFLRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

public class CFLRosterActivity extends LoadingActivity
{
	/**
	 * Intent extra key whose string value is sent as the query string of the roster request.
	 */
	public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";
	 
	 CFLRosterData data;

	 private String param_string;
	 private View rootView;
	private LinearLayout statsFrame;
	  
    @Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_sort_roster;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so param_string is in place before the base activity runs its
		// own setup.
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_PARAM_STRING)){
			param_string = i.getStringExtra(EXTRA_PARAM_STRING);
	    }
		
		  
		  super.onCreate(savedInstanceState);
		  
	}
	

	@Override
	protected void loadWithNode(Node node)
	{
		DLog.v("Calling loadwithnode in CFLRosterActivity");
		data = new CFLRosterData(node);
		
	}

	@Override
	protected boolean loadRequired() {
		// Loads only while no data is held; once loadWithNode has stored data, later checks skip
		// the request.
		return data == null;
	}	 
	
    @Override
    protected String getLoadingUrl() {
    	String path = this.getResources().getString(R.string.LOADING_PATH_SORT_ROSTER);
    	
        // Without a param the URL is base plus path alone; with a param of "team=5" it ends in the
        // path followed by "?team=5".
        String param_string_url = "";
         if(param_string != null)
        {
        	param_string_url = "?"+param_string;
        }
        return Config.getBaseUrl(this.getOverrideLeagueString())+path+param_string_url;
    }
	
    @Override
	protected void populateTitlebar() {
		super.populateTitlebar();
	    this.setTitle("ROSTER");
	}
	
	@Override
	protected void populateViews() {
    	
    	setContentView(R.layout.cfl_roster_activity);

        rootView = findViewById(R.id.root);
    	
        statsFrame = (LinearLayout) rootView.findViewById(R.id.stats_frame);

	}
    
	@Override
	protected void populate() {

        // Cleared first so a repeat populate does not stack a second copy of the sections.
        statsFrame.removeAllViews();

        for(StatisticsSection section : data.sections)
        {
            View headerView = inflate.inflate(R.layout.header_in_page_wrap, null);
            ((TextView) headerView.findViewById(R.id.header_in_page_text)).setText(section.heading);

	        StatsGroupView sectionStatsGroup = new StatsGroupView(this);
            // Row taps are sent back to this activity's onClick.
            sectionStatsGroup.setRowClickListener(this);
            sectionStatsGroup.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);

            statsFrame.addView(headerView);
            statsFrame.addView(sectionStatsGroup);
        }
	}


    @Override
    public void onClick(View v) {

        if(v instanceof StatsGroupStatRow){
            // The row view's tag holds its StatRow, and that row's own tag is passed on as the
            // player id.
            StatsGroupView.StatRow row = (StatsGroupView.StatRow) ((StatsGroupStatRow) v).getTag();
            Intent intent = new Intent(this,  PlayerActivity.class);
            intent.putExtra(PlayerActivity.EXTRA_ID, row.tag);
            startActivity(intent);
        }

        // Runs for every view, whether or not a player screen was opened.
        super.onClick(v);
    }
}
