/*
 * Shows the camera angles for a live game or a replay in a two-column grid and opens a video
 * player for the angle the user taps. Live viewing is gated by a venue geofence. onCreate reads
 * the intent extras to fix the mode and game id before the superclass sets up the screen. It then
 * starts a venue check, whose callback updates the overlay and the ad and reloads the content on
 * the UI thread. Loaded content arrives as a Node in loadWithNode and is kept as CameraData.
 * populate builds rows from it, mapping each button and thumbnail to its angle so that onClick and
 * onImageRetreived can find them later.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nativemedia.app.MulticastPlayerActivity;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.usa.usab.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as the click listener for the refresh button, angle buttons, titlebar segments and
 * overlay, and as the image cache listener for thumbnails fetched in the background.
 */
public class FencedCameraSelectionActivity extends GeoFencedVenueActivity implements
		View.OnClickListener, ImageCache.ImageCacheListener {
	
	private static final String TAG = FencedCameraSelectionActivity.class.getSimpleName();
	
	//Enable for multicast demo
	public static boolean MULTICAST_DEMO = false;
	/**
	 * Static and filled from a string resource only on the live, non-segmented titlebar path, so
	 * it holds whatever value was last set.
	 */
	public static String LIVE_CAMERAS_TITLE;
	/**
	 * Read with length() in populateViews: an empty value hides the description view, and any
	 * other value is shown.
	 */
	public static String DESCRIPTION_TEXT = "";
	public static boolean SOBEK_TRACKING_ENABLED = true;
	
	/**
	 * Only the presence of this extra matters for the mode: any value, even empty, selects Replay.
	 */
	public static final String EXTRA_REPLAY_ID = "Camera seelction extra replay id";
	public static final String EXTRA_REPLAY_TITLE = "Camera seelction extra replay title";
	/**
	 * Passed on to the highlights screen when the user switches segments. It becomes an empty
	 * string when the extra is absent.
	 */
	public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";

	/**
	 * Fixed once in onCreate, then used to pick the loading id, title, analytics values and player
	 * extras.
	 */
	private Mode mode;
	private String replayId;
	private String replayTitle;
	private ViewGroup buttonFrame;
	private CameraData data;
	/**
	 * Keyed by the clicked button view. It is created in onCreate so that onClick can look up
	 * views before the first populate, and it is rebuilt on each populate.
	 */
	private Map<View,CameraAngle> buttonMap;
	/**
	 * Stays null until the first populate, which is why the thumbnail callback checks for null.
	 */
	private Map<CameraAngle,ImageView> thumbMap;
	private String gameId;
	
	/**
	 * The center segment is never assigned in this class, so setSegButtons null-checks it.
	 */
	private TextView titlebarButtonLeft,titlebarButtonCenter,titlebarButtonRight;
	
	/**
	 * Mode, ids and buttonMap are set before super.onCreate so that any overridden hooks it calls
	 * see them. Example: an intent with a replay id and no game id gives Replay mode and gameId
	 * "".
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = super.getIntent();
		if(intent.hasExtra(EXTRA_REPLAY_ID)){
			mode = Mode.Replay;
			replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
			replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
		}else{
			mode = Mode.Live;
			replayId = "";
			replayTitle = "";
		}
		if(intent.hasExtra(EXTRA_GAME_ID)){
			gameId = intent.getStringExtra(EXTRA_GAME_ID); 
		}else{
			gameId = "";
		}

		buttonMap = new HashMap<View,CameraAngle>();
		
		super.onCreate(savedInstanceState);
		initiateVenueCheck();
	}
	
	/**
	 * Skips the geofence check only when the venue has 4G, the cached location has not expired and
	 * the user is already inside. The last argument asks for the spinner to be killed only when
	 * the user is not yet in the venue.
	 */
	private void initiateVenueCheck(){
		boolean userAlreadyInVenue = userIsInVenue();
        if (!BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || !userAlreadyInVenue){
            //location-fence
            performVenueCheck(true, true, !userAlreadyInVenue);
        }
    }
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
	
    /**
     * The location callback posts its work to the UI thread because it touches views. The overlay
     * is updated first, then the spinner is hidden, the ad is updated if enabled, and the content
     * is refreshed.
     */
    private void performVenueCheck(boolean showSpinner, boolean showSpinnerOnFirstUpdateOnly, boolean killSpinner)
    {
        super.venueCheck(showSpinner, showSpinnerOnFirstUpdateOnly, new GeoFencedVenueActivity.LocationUpdateListener()
        {
            @Override
            public void onLocationUpdated(boolean isFirstUpdate, boolean userIsInVenueFence)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleOverlay();
                        hideSpinner();
                        if(AdService.LOCATION_ADS_ENABLED){
                        	updateAd(true);
                        }
                        refresh(false, false);
                    }
                });
            }
        }, killSpinner);
    }
	
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
        // The sponsor image is hidden while the screen is paused. handleOverlay shows it again
        // when needed.
        overlaySponsor.setVisibility(View.GONE);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	protected String getLoadingUrl(){
		if(MULTICAST_DEMO){
			return "http://media-assets.example/shared/demo/xml/live_cameras_multicast_demo.xml";
		}
		return null;
	}
	/**
	 * Live loads with an empty id and Replay with the replay id. The default branch cannot be
	 * reached, since Mode has only two values.
	 */
	protected String getLoadingId() {
		switch(mode){
		case Live: return "";
		case Replay: return replayId;
		default: return "";
		}
	}

    @Override
    protected boolean requestPositionFixWithLoad()
    {
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    @Override
    protected void loadWithNode(Node node) {
		this.data = new CameraData(node);
		if(MULTICAST_DEMO){
			int index = 0;
			Iterator<CameraAngle> it = this.data.iterator();
			while(it.hasNext()){
				CameraAngle ca = it.next();
				ca.index = index;
				index++;
			}
		}
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		switch(mode){
		case Live:
			if(HighlightActivity.SEGMENTED_FEATURE){
				//Inflate the new buttons layout
				View childView = inflate.inflate(R.layout.live_video_titlebar_segmented_combo, null);
				this.getSupportActionBar().setDisplayShowTitleEnabled(false);
				titlebar.setCenterView(childView);
				
				titlebarButtonLeft = (TextView)childView.findViewById(R.id.button_segmented_left);
				titlebarButtonLeft.setText("LIVE VIDEO");
				titlebarButtonRight = ((TextView)childView.findViewById(R.id.button_segmented_right));
				titlebarButtonRight.setText("HIGHLIGHTS");
				titlebarButtonRight.setOnClickListener(this);
				setSegButtons(Titlebar.Position.LEFT);
				
				break;
			}
			else{
				LIVE_CAMERAS_TITLE = getResources().getString(R.string.live_cameras_title);
				setTitle(LIVE_CAMERAS_TITLE);
				break;
			}
		case Replay: setTitle(replayTitle); break;

		}
	}
	
	/**
	 * Selects exactly the segment at the given position and clears the others.
	 */
	private void setSegButtons(Titlebar.Position position){
		switch(position){
		case LEFT:
			titlebarButtonLeft.setSelected(true);
			if(titlebarButtonCenter != null){
				titlebarButtonCenter.setSelected(false);
			}
			titlebarButtonRight.setSelected(false);
			break;
		case CENTER:
			titlebarButtonLeft.setSelected(false);
			if(titlebarButtonCenter != null){
				titlebarButtonCenter.setSelected(true);
			}
			titlebarButtonRight.setSelected(false);
			break;
		case RIGHT:
			titlebarButtonLeft.setSelected(false);
			if(titlebarButtonCenter != null){
				titlebarButtonCenter.setSelected(false);
			}
			titlebarButtonRight.setSelected(true);
			break;
		}
	}

	@Override
	protected void populateViews() {
		// The loading spinner shown here stays up until the superclass hides it after loading.
		setContentView(R.layout.camera_selection_activity);
		
		// Remove this text if empty
		TextView tv = (TextView) findViewById(R.id.camera_selection_activity_text);
		if (DESCRIPTION_TEXT.length() > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(DESCRIPTION_TEXT);
		} else {
			tv.setVisibility(View.GONE);
		}

		buttonFrame = ((ViewGroup)findViewById(R.id.camera_selection_activity_frame));
		showLoadingSpinner();
	}
	
	/**
	 * Places angle i on the left and angle i+1 on the right of each row. Example: with 5 angles,
	 * rows are built at i = 0, 2 and 4, and the last row holds only angle 4, with its right button
	 * made invisible. Thumbnails are then filled in, either read directly from content URIs in
	 * canned mode or fetched in the background.
	 */
	protected void populate() {
		buttonFrame.removeAllViews();
		// Fresh maps replace the old ones, so buttons from rows removed above are no longer
		// matched in onClick.
		buttonMap = new HashMap<View,CameraAngle>();
		thumbMap = new HashMap<CameraAngle,ImageView>();
		for(int i = 0; i < data.size(); i += 2){
			View row = inflate.inflate(R.layout.camera_angle_row, null);
			buttonFrame.addView(row);
			CameraAngle angle = data.get(i);
			format.formatTextView(row,R.id.camera_selection_row_label_left, angle.title);
			format.formatImageView(row,R.id.camera_selection_row_thumb_left, angle.thumb);
			thumbMap.put(angle, (ImageView)row.findViewById(R.id.camera_selection_row_thumb_left));
			DLog.v("Angle url: " + angle.url);
			View button = row.findViewById(R.id.camera_selection_row_button_left);
			button.setOnClickListener(this);
			buttonMap.put(button, angle);
			if(i + 1 < data.size()){
				angle = data.get(i + 1);
				format.formatTextView(row, R.id.camera_selection_row_label_right, angle.title);
				format.formatImageView(row,R.id.camera_selection_row_thumb_right, angle.thumb);
				thumbMap.put(angle, (ImageView)row.findViewById(R.id.camera_selection_row_thumb_right));
				button = row.findViewById(R.id.camera_selection_row_button_right);
				button.setOnClickListener(this);
				buttonMap.put(button, angle);
			}else{
				format.setViewVisibility(row, R.id.camera_selection_row_button_right, View.INVISIBLE);
			}
		}
		for(CameraAngle angle : data){
			if(BaseConfig.CANNED){
				// try-with-resources closes the stream. If an IOException occurs, it is logged and
				// the angle keeps whatever thumb it had before.
				try (InputStream in = getContentResolver().openInputStream(Uri.parse(angle.thumbUrl))) {
					angle.thumb = BitmapFactory.decodeStream(in);
				} catch (IOException e) {DLog.e("Unable to load canned photo from (" + angle.thumbUrl + ")", e);}
				if(thumbMap == null){
					break;
				}
				ImageView iv = thumbMap.get(angle);
				format.formatImageView(iv, angle.thumb);
			}else{
				// The angle is passed as the tag so that onImageRetreived can find its ImageView
				// through thumbMap.
				ImageCache.retreiveImage(mainHandler, angle.thumbUrl,
						this, angle);
			}
		}
	}
	
	/**
	 * Hides the overlay when the user is inside the venue. Otherwise the overlay shows the data's
	 * unavailable text, or a fixed message before any data has loaded, together with optional
	 * branding. The demo flag hides the overlay first, but the venue test below decides the final
	 * visibility.
	 */
	private void handleOverlay(){
		DLog.v("***HANDLING overlay for venue status: "+venueStatus());
        if(MULTICAST_DEMO){
        	overlayView.setVisibility(View.GONE);
        }
        if(userIsInVenue()){
        	Log.d(TAG, "User is in venue");
            overlayView.setVisibility(View.GONE);
        }else{
        	Log.d(TAG, "User is not in venue");
            if(data != null){
            	overlayLabel.setText(data.unavailable_text);
            } else {
            	overlayLabel.setText("This feature is only available inside the venue.");
            }
            
            overlayView.setVisibility(View.VISIBLE);
            
            /* display logo in overlayLogo or overlaySponsor */
			int resourceId = ResourceCache.retrieveStringResourceId(this, "live_video_overlay_branding_image");
            if (resourceId != 0) {
            	String logoSponsorUrl = getResources().getString(resourceId);

            	// Display either the overlaySponsor or overlayLogo
            	if (Config.LIVE_VIDEO_OVERLAY_USE_SPONSOR && !TextUtils.isEmpty(logoSponsorUrl)) {
            		Picasso.with(this).load(logoSponsorUrl).into(overlaySponsor);
            		overlaySponsor.setVisibility(View.VISIBLE);
            	}
            	else {
            		overlaySponsor.setVisibility(View.GONE);
                    if(ThumbnailCache.containsImageForUrl(logoSponsorUrl)) {
                    	overlayLogo.setImageBitmap(ThumbnailCache.cachedImageForUrl(logoSponsorUrl));
                    	overlayLogo.setVisibility(View.VISIBLE);
                    }
                    else {
                    	ThumbnailCache.retreiveImage(mainHandler, logoSponsorUrl, new ImageCache.ImageCacheListener() {
							@Override
							public void onImageRetreived(String uri, Bitmap thumb, Object tag) {
								// A failed fetch leaves the logo as it was.
								if (thumb != null) {
					                overlayLogo.setImageBitmap(thumb);
					                overlayLogo.setVisibility(View.VISIBLE);
								}
							}                  	
						},null);
                    }
            	}
            }
            // Overlay taps match none of the branches in onClick and go on to super.onClick.
            overlayView.setOnClickListener(this);
        }
	}
	
	@Override
	public void onClick(View view) {
		if(view.equals(refreshButton)){
			initiateVenueCheck();
			refresh(true, false);
		}else if(buttonMap.containsKey(view)){
			Intent intent;
			CameraAngle cam = buttonMap.get(view);
			
			if(MediaActivity.MP_VIDEO){
				intent = new Intent(this,VideoTestPlayerActivity.class); 
				intent.putExtra(VideoPlayerActivity.EXTRA_URL, cam.url);
				switch(mode){
					case Live:
						intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR,getResources().getString(R.string.analytics_res_major_video_live_play));
						intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR,cam.id);
						break;
					case Replay:
						intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR,getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR,cam.id);
						break;
					default:
						intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR,getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR,cam.id);
						break;
				}
			}else if(MULTICAST_DEMO && mode == Mode.Live && cam.useMulticastPlayer){
				intent = new Intent(this,MulticastPlayerActivity.class);
				intent.putExtra("", cam.url);
				intent.putExtra("", false);
				intent.putExtra("", false); 
			}else if(cam.url.startsWith("rtmp://")){
				intent = new Intent(this,RtmpWebActivity.class);
				intent.putExtra(WebActivity.EXTRA_URL, cam.url);
				intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, getResources().getString(R.string.analytics_res_major_video_live_play));
				intent.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, cam.id);
			}else{ 
				intent = new Intent(this,VideoPlayerActivity.class);
				intent.putExtra(VideoPlayerActivity.EXTRA_URL, cam.url);
				switch(mode){
				case Live:
					intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR,getResources().getString(R.string.analytics_res_major_video_live_play));
					intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR,cam.id);
					intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_TITLE, cam.title);
					intent.putExtra(VideoPlayerActivity.EXTRA_IS_LIVE, true);
					break;
				case Replay:
					intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR,getResources().getString(R.string.analytics_res_major_video_replay_play));
					intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR,cam.id);
					intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_TITLE, replayTitle + " - " + cam.title);
					break;
				default:
					intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR,getResources().getString(R.string.analytics_res_major_video_replay_play));
					intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR,cam.id);
					break;
				}
			}
			DLog.v("Url for replay: " + cam.url);

			super.startActivity(intent);
		}
		
		// This check is separate from the chain above, and every click still reaches super.onClick
		// at the end.
		if(view.equals(titlebarButtonLeft)){
			if(HighlightActivity.SEGMENTED_FEATURE){
				setSegButtons(Titlebar.Position.LEFT);
			}
			
		}else if(view.equals(titlebarButtonRight)){
			if(HighlightActivity.SEGMENTED_FEATURE){
				setSegButtons(Titlebar.Position.RIGHT);
				Intent intent = new Intent(this, HighlightActivity.class);
				intent.putExtra(HighlightActivity.EXTRA_GAME_ID, gameId);
				// Switching to highlights replaces this screen at the top of the stack with the
				// highlights screen for the same game.
				NavigationManager.replaceTopActivity(this, intent);
			}
		}
        super.onClick(view);
	}

	@Override
	public void onImageRetreived(String uri, Bitmap thumb, Object tag) {
		CameraAngle angle = (CameraAngle) tag;
		angle.thumb = thumb;
		if(thumbMap == null){
			return;
		}
		ImageView iv = thumbMap.get(angle);
		format.formatImageView(iv, angle.thumb);
	}
	private enum Mode {Live, Replay}

	@Override
	protected boolean reportLocationParameters()
	{
		return true;
	}

	protected boolean useHttpCachePolicy() {
		return false;
	}

	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}

	/**
	 * The default branch returns the replay resource, but it cannot be reached, since Mode has
	 * only two values.
	 */
	@Override
	protected int getAnalyticsMajorResource() {
		switch(mode){
		case Live: return R.string.analytics_res_major_cameras_live;
		case Replay: return R.string.analytics_res_major_cameras_replay;
		default: return R.string.analytics_res_major_cameras_replay;
		}
	}

	@Override
	protected String getAnalyticsMinorString() {
		// Mirrors getLoadingId: the minor analytics value is the replay id in Replay mode and
		// empty in Live mode.
		switch(mode){
		case Live: return "";
		case Replay: return replayId;
		default: return "";
		}
	}

	@Override
	protected int getLoadingPath() {
		// Names the string resource that holds the path used to load camera data.
		return R.string.LOADING_PATH_CAMERAS;
	}
	
	public boolean shouldAutoupdate(){
		return false;
	}
}
