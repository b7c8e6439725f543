/*
 * Lists the coaching staff from CoachRosterData as tappable cards, each opening CoachActivity with
 * its Coach. The request URL is the coaches path plus an optional query string taken from the
 * launching intent. loadRequired is always true, so each load fetches anew, and a refresh button
 * is offered. populate builds all card views first, then swaps them into the frame on the UI
 * thread and shows the root, which populateViews had left invisible.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.roster.coaches.CoachRosterData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.util.ArrayList;

public class CoachRosterActivity extends LoadingActivity {
	
	public static final String SAVE_DATA_COACH_ROSTER = "coach roster save coach roster data";

	private CoachRosterData dataRoster;
	private View rootView;
	private LinearLayout rosterFrame;
	private String param_string;
	
	/**
	 * Intent extra key for the query string appended to the coaches request.
	 */
	public static final String EXTRA_PARAM_STRING = "Coach Roster Activity param string";

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_coaches;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
	    if(i.hasExtra(EXTRA_PARAM_STRING)){
	      param_string = i.getStringExtra(EXTRA_PARAM_STRING);
	    }
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		this.setTitle("COACHES");
	}
	
    @Override
    protected void populateViews() {
    	
    	setContentView(R.layout.coaches_roster_activity);

        rootView = findViewById(R.id.root);
        // Kept invisible until populate has filled the roster.
        rootView.setVisibility(View.INVISIBLE);
    	rosterFrame = (LinearLayout)findViewById(R.id.roster_frame);
    	
    	//hide the buttons on top
        View segButtons = findViewById(R.id.roster_seg_buttons);
        // The segmented buttons in this layout are not used for the coaches list.
        segButtons.setVisibility(View.GONE);
    }
    
    @Override
    protected boolean loadRequired() {
    	// Always true, so data is fetched again on every load instead of reusing dataRoster.
    	return true;
    }
    
	@Override
	protected void loadWithNode(Node node){
		dataRoster = new CoachRosterData(node);
	}
	
    @Override
    protected String getLoadingUrl() {
    	String path = this.getResources().getString(R.string.LOADING_PATH_ROSTER_COACHES);
    	
        String param_string_url = "";
	    // With no param the URL is base plus path; with one, "?" and the param are added after the
	    // path.
	    if(param_string != null){
		    param_string_url = "?"+param_string;
	    }
	    return Config.getBaseUrl(this.getOverrideLeagueString())+path+param_string_url;
    }
	
    @Override
    protected boolean usesRefreshButton() {
    	return true;
    }
    
    @Override
	protected void populate() {
    	final ArrayList<View> views = new ArrayList<View>();
    	// dataRoster is iterated for its Coach entries; each card keeps its Coach as tag so
    	// onClick can find it.
    	for(Coach coach : dataRoster){
    		View coachView = inflate.inflate(R.layout.roster_coach, null);
    		populateRosterCoachView(coachView, coach);
    		coachView.setTag(coach);
    		coachView.setOnClickListener(this);
    		views.add(coachView);
    	}
    	
    	// The frame is cleared and refilled inside one Runnable on the UI thread, replacing any
    	// earlier cards.
    	runOnUiThread(new Runnable() { 

			@Override
			public void run() {
		    	rosterFrame.removeAllViews();
		    	for (View coachView : views) {
		    		rosterFrame.addView(coachView);
		    	}
			}
    	});
    	
    	rootView.setVisibility(View.VISIBLE);

	}

    private void populateRosterCoachView(View coachView, Coach coach) {
        format.formatTextView(coachView, R.id.roster_coach_name, coach.name);
        format.formatTextView(coachView, R.id.roster_coach_title, coach.title, true);

        ImageView image = (ImageView) coachView.findViewById(R.id.roster_coach_thumb);
        // A cached bitmap is set at once; otherwise the image is fetched through ImageCache with
        // the main handler, and ImageCacheSetter receives the result for this ImageView.
        if(ImageCache.containsImageForUrl(coach.imageUrl)) {
            image.setImageBitmap(ImageCache.cachedImageForUrl(coach.imageUrl));
        } else {
            ImageCache.retreiveImage(mainHandler, coach.imageUrl, new ImageCacheSetter(image), image);
        }
        
    }


    @Override
    public void onClick(View v) {
    	// Only coach cards carry a Coach tag; other views go straight to the base handler. The
    	// Coach is sent whole as an extra, so it must be Serializable or Parcelable.
    	if (v.getTag() != null && v.getTag() instanceof Coach) {
    		Coach coach = (Coach) v.getTag();
    		Intent intent = new Intent(this, CoachActivity.class);
        	intent.putExtra("coach activity extra coach data", coach);
        	startActivity(intent);
        }
        super.onClick(v);
    }
}
