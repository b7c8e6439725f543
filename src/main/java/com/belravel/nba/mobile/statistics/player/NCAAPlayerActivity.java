/*
 * Shows one player's profile screen: the player id comes in through the intent, the
 * LoadingActivity base fetches data for it, and loadWithNode turns the returned node into
 * PlayerData, which every later step reads. populateViews finds the fixed views and hides the
 * root, and populate then fills the player card, summary grid, bio, bar graphs and stat sections
 * before showing the root again. populate uses views found in populateViews, so populateViews must
 * run first. A single onClick handles the title segments, share, bio, news and graph toggles. The
 * Shareable methods build Twitter, Facebook, email and SMS shares from data.social and record
 * analytics events.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 *  Displays a player's card, biography and statistics, parsed within this activity.  Depending on the
 *  setting of the <code>BIO_SEG_ENABLED</code> variable, the title bar also shows a stats/notes segmented control.
 */
public class NCAAPlayerActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker
{
	/**
	 * Intent extra key for the player id string. onCreate reads it, and the same id is used for
	 * loading, analytics and the news path.
	 */
	public static final String EXTRA_ID = "Player activity extra player id";
	/**
	 * Shared by every instance of this screen. When true, populateTitlebar puts the stats/notes
	 * segmented control in the title bar and does not build the text title.
	 */
	public static boolean BIO_SEG_ENABLED = false;
    public static boolean CANNED_PLAYERS = true;

	/**
	 * Default font size given to the WebView that shows NCAA HTML bios.
	 */
	public static int ARTICLE_TEXT_SIZE;

	/**
	 * Plain-text bio picked in populate and shown by showBioDialog. It stays empty when the player
	 * has no bio.
	 */
	private String bioText = "";
	/**
	 * Built in populateTitlebar only when the segmented control is off. showBioDialog also uses it
	 * as the dialog heading.
	 */
	private String title = "";
	
	private String playerId;

    private View statsView, notesView;
    private View shareButton, buttonNotes, buttonStats, rootView;

    /**
     * Which pane the title-bar segmented control is showing.
     */
    private enum State
	{
		Stats, Notes
	}

    /**
     * Container that populate fills at runtime with a heading and a StatsGroupView for each stat
     * section that has seasons.
     */
    LinearLayout statsFrame;

	private View graphFrame;
	private TextView segRight, segLeft;

    private View bioButton, newsButton;
    private WebView webView;

	/**
	 * The season and career graphs share one slot. segLeft and segRight switch between them with
	 * INVISIBLE rather than GONE, so the slot keeps its size.
	 */
	private VerticalBarStatView seasonBarGraph, careerBarGraph;

    private PlayerData data;

    /**
     * Set to Stats in onCreate, so the segmented control first opens on the stats pane.
     */
    private State state;


    /**
     * Lets onActivityResult tell a tweet composer result apart from other results.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    @Override
    protected String getAnalyticsMinorString() {
        return playerId;
    }

    @Override
    protected String getAdobePageDetail() {
        // Reads data without a null check, so this is only valid after loadWithNode has run.
        return data.player_card.name;
    }

    /**
     * Retrieve the appropriate player id from the intent.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // playerId and state are set before super.onCreate, so getLoadingId and the analytics
        // getters already return the id if the base class calls them during its own onCreate.
        playerId = this.getIntent().getStringExtra(EXTRA_ID);
        DLog.v("Player", "Player ID passed: "+ playerId);
        //Init state to default
        state = State.Stats;
    	super.onCreate(savedInstanceState);
    }

    @Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_player;
	}


    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected String getLoadingId() {
        return playerId;
    }

    @Override
    protected void loadWithNode(Node node) {
        // The whole server response is parsed here, and every populate step reads only this
        // PlayerData.
        data = new PlayerData(node);
    }

    @Override
	protected void populateTitlebar() {

		// The segmented control replaces the text title; the two are never shown together.
		if (BIO_SEG_ENABLED)
		{
			View segmentedTitleView = inflate.inflate(R.layout.player_activity_titlebar_segmented, null);
			titlebar.setCenterView(segmentedTitleView);
			buttonNotes = segmentedTitleView.findViewById(R.id.player_activity_titlebar_segmented_notes);
			buttonNotes.setOnClickListener(this);
			buttonStats = segmentedTitleView.findViewById(R.id.player_activity_titlebar_segmented_stats);
			buttonStats.setOnClickListener(this);

			setSegmentedState();
		}
		else if (data != null)
		{	
			// Example: number "23" and name "John Doe" give "#23 John Doe". A null, empty or "*"
			// number gives just "John Doe".
			if (data.player_card.number != null && !"".equals(data.player_card.number) && !"*".equals(data.player_card.number))
			{
				title = "#" + data.player_card.number + " " + data.player_card.name;				
			}
			else
			{
				title = data.player_card.name;				
			}
			titlebar.setTitle(title);
		}

		// The share button is always added, but onClick ignores it while data is still null.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, Config.RESOURCE_VERSION);
	}

	@Override 
	protected void populateViews()
	{
        setContentView(R.layout.player_activity);
        rootView = findViewById(R.id.player_stats);
        // The root stays hidden until populate has filled it, so a half-built card is never
        // visible.
        rootView.setVisibility(View.INVISIBLE); //hide content

		// Same id as rootView, so statsView and rootView point to the same view.
		statsView = findViewById(R.id.player_stats);	
        statsFrame = (LinearLayout) findViewById(R.id.player_stats_frame);
        gridView = findViewById(R.id.stats_grid_view);
        bioButton = findViewById(R.id.bio_button);
        ((TextView) bioButton.findViewById(R.id.button_item_box_text)).setText("PLAYER BIO");
        ((ImageView) bioButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);
        bioButton.setOnClickListener(this);
        // Both buttons start hidden; populate shows them only when there is a bio or player media.
        bioButton.setVisibility(View.GONE);

        newsButton = findViewById(R.id.player_news_button);
        ((TextView) newsButton.findViewById(R.id.button_item_box_text)).setText("PLAYER NEWS");
        ((ImageView) newsButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_news);
        newsButton.setOnClickListener(this);
        newsButton.setVisibility(View.GONE);

		seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
		careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);	
		// The season graph shows first, which matches segLeft being selected just below.
		careerBarGraph.setVisibility(View.INVISIBLE);

		View bar_stat_view_segs = findViewById(R.id.bar_stat_view_segs);
		segLeft = (TextView) bar_stat_view_segs.findViewById(R.id.button_seg_left);
		segLeft.setOnClickListener(this);
		segLeft.setSelected(true);
		segRight = (TextView) bar_stat_view_segs.findViewById(R.id.button_seg_right);
		segRight.setOnClickListener(this);
		
		graphFrame = findViewById(R.id.bar_stats_frame);

		if (Config.isNHLApp())
		{
			segLeft.setVisibility(View.GONE);
			segRight.setVisibility(View.GONE);
			graphFrame.setVisibility(View.GONE);
			seasonBarGraph.setVisibility(View.GONE);
			careerBarGraph.setVisibility(View.GONE);
			bar_stat_view_segs.setVisibility(View.GONE);
		}
	}

    @Override
	protected void populate()
	{
		populateTitlebar();
		
		// NCAA builds use the separate ncaa_player_view and hide the standard one; other builds
		// hide the NCAA view. The card fields below are written into whichever view was chosen.
		View playerView = statsView.findViewById(R.id.player_view);

        if (Config.isNCAAApp()){

            View ncaaPlayerView =statsView.findViewById(R.id.ncaa_player_view);
            playerView.setVisibility(View.GONE);
            playerView = ncaaPlayerView;

        }else{
            statsView.findViewById(R.id.ncaa_player_view).setVisibility(View.GONE);
        }
        // Any exception here, such as one from a null name, is printed and skipped, so the rest of
        // the card is still filled.
        try {
            // Splits on single spaces: "First Last" gives FIRST and LAST on two lines, and "A B C"
            // gives A and "B C". Words after the third are dropped. A one-word name fills the
            // first line only.
            String[] names = data.player_card.name.split(" ");
            String firstName = names[0];
            String lastName = (names.length > 2) ? names[1] + " " + names[2] : names.length > 1 ? names[1] : "";
            format.formatTextView(playerView, R.id.roster_player_name,
                    firstName.toUpperCase() + "\n" + lastName.toUpperCase());
        }catch (Exception e){
            e.printStackTrace();
        }

		format.formatTextView(playerView, R.id.height, data.player_card.height, false);

		// With no weight, both the label and the value are hidden, so no empty row is left.
		if (data.player_card.weight != null && !"".equals(data.player_card.weight)) {
			format.formatTextView(playerView, R.id.weight, data.player_card.weight, false);
		}else{
			playerView.findViewById(R.id.ncaa_player_weight_label).setVisibility(View.GONE);
			playerView.findViewById(R.id.weight).setVisibility(View.GONE);
		}

		// The same college view shows the college outside NCAA builds and the hometown in NCAA
		// builds.
		if (!Config.isNCAAApp()){
			format.formatTextView(playerView, R.id.college, data.player_card.college, false);
		}else{
			format.formatTextView(playerView, R.id.college, data.player_card.hometown, false);
		}

		format.formatTextView(playerView, R.id.position, data.player_card.position, false);

		// Birth date and age are filled only outside NCAA builds.
		if (!Config.isNCAAApp()){
			format.formatTextView(playerView, R.id.dob, data.player_card.birth, false);
			format.formatTextView(playerView, R.id.age, data.player_card.age, false);
		}

		// Same rule as weight: an empty or null experience hides both its label and its value.
		if (data.player_card.exp != null && !"".equals(data.player_card.exp)) {
			format.formatTextView(playerView, R.id.experience, data.player_card.exp, false);
		}else{
			format.setViewVisibility(playerView, R.id.ncaa_player_experience_label, View.GONE);
			format.setViewVisibility(playerView, R.id.experience, View.GONE);
		}

		populateSummaryStats();

		// The bio source is picked in order: htmlBio, then long_bio, then bio. These fields are
		// read without null checks, so PlayerData must give non-null strings. Outside NCAA, the
		// chosen text goes behind the bio button. In NCAA builds it is shown inline: the HTML bio
		// in the WebView, the plain bios in ncaa_bio_text.
		if (!data.player_card.htmlBio.isEmpty()){
			// Html.fromHtml drops the markup, so the dialog gets plain text even when the source
			// is HTML.
			bioText = Html.fromHtml(data.player_card.htmlBio).toString();
			if (!Config.isNCAAApp()){
				bioButton.setVisibility(View.VISIBLE);
			}else{
				((TextView)rootView.findViewById(R.id.ncaa_bio_text)).setVisibility(View.GONE);
				webView = (WebView)rootView.findViewById(R.id.ncaa_bio_html);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
				// Relative links and images in the bio resolve against htmlBaseUrl.
				webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
				webView.setVisibility(View.VISIBLE);

				// Load the bio again after a short delay
				Runnable loadBio = new Runnable() {
					@Override
					public void run() {
						webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
						webView.setVisibility(View.VISIBLE);
					}
				};
				// The runnable runs 500 ms later on mainHandler. It reads webView and data at that
				// moment and loads the same HTML a second time.
				mainHandler.postDelayed(loadBio, 500);
			}
		}else if (data.player_card.long_bio.length() > 0) {
			bioText = data.player_card.long_bio;
			if (!Config.isNCAAApp()){
				bioButton.setVisibility(View.VISIBLE);
			}else{
				format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.long_bio, true);
			}			
		}else if (data.player_card.bio.length() > 0) {
			bioText = data.player_card.bio;
			if (!Config.isNCAAApp()){
				bioButton.setVisibility(View.VISIBLE);
			}else{
				format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.bio, true);
			}
		}else{
			// With no bio, the button stays hidden and the NCAA inline views are left as they are.
			bioButton.setVisibility(View.GONE);
		}
		
		if (data.hasPlayerMedia)
		{
			newsButton.setVisibility(View.VISIBLE);	
		}
		else
		{
			newsButton.setVisibility(View.GONE);			
		}

		// Each graph's heading becomes the label of the segment button that shows it.
		if (data.hasGraphs) {
			segLeft.setText(data.seasonBarGraphData.heading);
			seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);
			segRight.setText(data.careerBarGraphData.heading);
			careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);
		}

		graphFrame.setVisibility(data.hasGraphs ? View.VISIBLE : View.GONE);

		// Sections with no seasons are skipped. The others are appended in order, each as a
		// heading followed by its table. Nothing clears statsFrame first, so running populate
		// twice would add every section again.
		for (PlayerStatSection stat_sec: data.stat_sections) {
			if (stat_sec.seasons.size() == 0)
				continue;
			View heading = inflate.inflate(R.layout.header_in_page_trans, null);
			((TextView)heading.findViewById(R.id.header_in_page_text)).setText(stat_sec.heading);
			StatsGroupView stats_view = new StatsGroupView(this);
			stats_view.setData(StatsGroupStatRow.StatType.SEASON, stat_sec, stat_sec.seasons, false, false);
			statsFrame.addView(heading);
			statsFrame.addView(stats_view);
		}
		// A blank header is always appended after the last section, even when no section was
		// added.
		View view = inflate.inflate(R.layout.header_in_page_trans, null);
		statsFrame.addView(view);

		// The photo loads only when there is a URL and the chosen card view has a thumbnail view.
		if (!TextUtils.isEmpty(data.player_card.image_url))
		{
			ImageView photo = (ImageView) playerView.findViewById(R.id.roster_player_thumb);
			if (photo != null) {
				Picasso.with(this).load(data.player_card.image_url).into(photo);
			}
		}

		rootView.setVisibility(View.VISIBLE); //show content
		// After the content is shown, the base class is told the extra Adobe variables are ready;
		// here that is the empty map from getLoadedAdobeExtraVars.
		if (AdobeManager.ADOBE_ENABLED)
		{
			super.loadedAdobeExtraVarsReady();
		}
	}

    /**
     * Found in populateViews and used only by populateSummaryStats.
     */
    View gridView;

    /**
     * Fewer than four grid stats hides the whole grid. Otherwise the first four are shown in order
     * and any beyond them are ignored; for example, six stats show entries 0 to 3.
     */
    private void populateSummaryStats(){
        if (data.grid_stats.size() < 4){
            gridView.setVisibility(View.GONE);
            return;
        }
        View stats_sv_1 = gridView.findViewById(R.id.summary_stat_view_1);
        ((FontTextView)stats_sv_1.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(0).value);
        ((FontTextView)stats_sv_1.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(0).shortName);
        View stats_sv_2 = gridView.findViewById(R.id.summary_stat_view_2);
        ((FontTextView)stats_sv_2.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(1).value);
        ((FontTextView)stats_sv_2.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(1).shortName);
        View stats_sv_3 = gridView.findViewById(R.id.summary_stat_view_3);
        ((FontTextView)stats_sv_3.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(2).value);
        ((FontTextView)stats_sv_3.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(2).shortName);
        View stats_sv_4 = gridView.findViewById(R.id.summary_stat_view_4);
        ((FontTextView)stats_sv_4.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(3).value);
        ((FontTextView)stats_sv_4.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(3).shortName);
        gridView.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Keeps the two buttons and the two panes exclusive: the selected button's pane is shown and
	 * the other pane is hidden.
	 */
	private void setSegmentedState() {

		if (state == State.Notes)
		{
			buttonNotes.setSelected(true);
			notesView.setVisibility(View.VISIBLE);
			buttonStats.setSelected(false);
			statsView.setVisibility(View.GONE);			
		}
		else
		{
			buttonNotes.setSelected(false);
			notesView.setVisibility(View.GONE);
			buttonStats.setSelected(true);
			statsView.setVisibility(View.VISIBLE);			
		}
	}

	@Override
	public void onClick(View view)
	{
		// Clicks are matched by view identity against the fields. super.onClick still runs after
		// every branch below, including ones handled here.
		if (view.equals(buttonNotes))
		{
			state = State.Notes;
			setSegmentedState();			
		}
		else if (view.equals(buttonStats))
		{
			state = State.Stats;
			setSegmentedState();
		}
		else if (view.equals(shareButton) && data != null) {
			Popup.sharePopup(NCAAPlayerActivity.this, this);
        } else if (view.equals(bioButton)){
            showBioDialog(bioText);
        } else if (view.equals(newsButton)){
            Intent intent = new Intent(this, MediaActivity.class);
            // The player id is added straight onto the end of the news path string, with no
            // separator.
            intent.putExtra(MediaActivity.EXTRA_PATH, getString(R.string.LOADING_PATH_PLAYER_NEWS) + playerId);
            startActivity(intent);
        } else if (view.equals(segLeft)) {
			// Only one graph is visible at a time; the hidden one stays INVISIBLE so the layout
			// does not shift.
			segLeft.setSelected(true);
			segRight.setSelected(false);
			careerBarGraph.setVisibility(View.INVISIBLE);
			seasonBarGraph.setVisibility(View.VISIBLE);
		} else if (view.equals(segRight)) {
			segLeft.setSelected(false);
			segRight.setSelected(true);
			careerBarGraph.setVisibility(View.VISIBLE);
			seasonBarGraph.setVisibility(View.INVISIBLE);
		}
		super.onClick(view);
	}

    /**
     * Shows a full-screen, untitled dialog with the bio text and the title from populateTitlebar.
     * The window settings are copied, changed to MATCH_PARENT, and applied after show.
     */
    private void showBioDialog(String bioText){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.player_bio_dialog);
        TextView content = (TextView)dialog.findViewById(R.id.bio_content);
        content.setText(bioText);
        TextView bioTitle = ((TextView) dialog.findViewById(R.id.bio_title));
        bioTitle.setText(title);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

	
	@Override
	public void shareOnTwitter(){
        // The tweet text comes from data.social.twitter.
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(data.social.twitter);
        try{
           // The URL is attached only if it parses. A malformed URL is caught and the tweet is
           // sent without a link.
           builder.url(new URL(data.social.url));
        }catch (MalformedURLException e){
            //don't set url
        }

        startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful tweet, matched by the request code, records the analytics event and
        // two loyalty actions: a tweet and a content share.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK){
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

	@Override
	public void shareOnFacebook()
	{
		// With Config.CANNED set, only a thank-you popup is shown; no analytics event is sent and
		// no dialog opens.
		if (Config.CANNED)
		{
			Popup.popup(NCAAPlayerActivity.this, "Posted to Facebook", "Thanks for sharing on Facebook!");
			return;
		}

		String eventName = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);

		String fb_text = data.social.facebook;
        String image_url = data.player_card.image_url;
        // A null or empty player image falls back to the default image resource, so the link
        // preview always has a picture.
        if(image_url == null || image_url.length() == 0)
            image_url = getResources().getString(R.string.facebook_url_default_image);
        Bundle params = new Bundle();
        params.putString("description", fb_text);
        params.putString("picture", image_url);
        params.putString("link", data.social.url);
        params.putString("name", data.player_card.name);
        // The share dialog gets the player name as its title, the image URL, and data.social.url
        // as the link.
        new ShareDialog(this).show(new ShareLinkContent.Builder().setContentTitle(data.player_card.name)
                .setImageUrl(Uri.parse(image_url)).setContentUrl(Uri.parse(data.social.url)).build());

	}

	@Override
	public void shareInEmail()
	{
		String eventName = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.player_email_share_subject));
		// The body is the share text, a space, then the URL; the SMS body below is built the same
		// way.
		emailIntent.putExtra(Intent.EXTRA_TEXT, data.social.text + " " + data.social.url);

		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage()
	{
		String eventName = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);
		Intent textIntent = new Intent(Intent.ACTION_VIEW);
		textIntent.putExtra("address", "");
		textIntent.putExtra("sms_body", data.social.text + " " + data.social.url);
		textIntent.setType("vnd.android-dir/mms-sms");
		// Opens the messaging app with the body filled in and the address empty.
		startActivity(textIntent);
	}

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        // This screen adds no extra Adobe variables, so the map is always empty.
        HashMap<String, Object> vars = new HashMap<>();
        return vars;
    }

    @Override
	protected void onResume()
	{
        // webView is set only when an NCAA HTML bio was shown, so the null check skips this for
        // every other case.
        if(webView != null) webView.onResume();
        super.onResume();		
	}
	
	@Override
	protected void onPause()
	{
        if(webView != null) webView.onPause();
	    super.onPause();
	}

    private boolean gameRowsAreClickable(){
		return true;
	}

	private boolean seasonRowsAreClickable(){
		return false;
	}
}
