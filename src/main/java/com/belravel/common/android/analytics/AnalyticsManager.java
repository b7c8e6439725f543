package com.belravel.common.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belravel.common.android.analytics.events.AnalyticsPageViewEndEvent;
import com.belravel.common.android.analytics.events.AnalyticsPageViewStartEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * Static analytics front end. Actions are turned into XML fragments and appended to a buffer in
 * SharedPreferences. SendThread posts that buffer every 30 seconds, wrapped in a Report element.
 * startSession must run first, since nearly every method uses the session, preferences or buffers
 * that it sets up.
 */
public class AnalyticsManager {

	/*
	 * Preferences
	 */

	private static Context analyticsContext;
	/**
	 * Becomes true once the Start fragment is queued, whether by the advertising id task or by the
	 * send thread.
	 */
	private static boolean startStringSent = false;
	private static final String PREFS_FILE_NAME = "Analytics manager preferences file name";
	private static final String PREF_USER_ID = "Analytics manager preference user id";
	private static final String PREF_YINZ_ID = "Analytics manager yinz id";
	private static final String PREF_YC_TICKET = "Analytics manager yinz ticket";
	private static final String PREF_SEND_BUFFER = "Analytics manager send buffer";
	private static final String PREF_CURRENT_SENDING = "Analytics manager current sending";

	private static final long SEND_THREAD_PERIOD_MILLIS = 30000;
	private static final int MAX_BUFFER_LENGTH = 2097152; // 2 MB
	private static SimpleDateFormat dateFormat;

	public static String advertisingId = null;
	/** Advertising ID async task */
	private static AsyncTask<Context,Void,String> advertisingIdTask;

	/*
	 * Variables
	 */

	public static AnalyticsSession currentSession;
	private static boolean sending = false;
	private static boolean setMdn = false;

	private static String URL_REPORT;
	public static String yinzId;
	private static String ycTicket;

	/** Google Analytics Tracker */
	private static GoogleAnalyticsTracker ganTracker;

	/** Analytics threads */
	private static SendThread sendThread;

	/** Shared preferences */
	private static SharedPreferences preferences;

	/*
	 * Constants
	 */
	public static boolean ANALYTICS_ENABLED;

	// The string resource id for the version of the app (to be used in Analytics reporting)
	public static int RES_STRING_APP_VERSION;

	// The application id -- make sure that there is a entry in analytics db before setting this!
	public static int RES_STRING_APP_ID;

	// The server for BelraVel analytics reporting for this application
	public static int RES_STRING_URL_REPORT;

	// The id of the server cluster to report to: e.g. "UA-12345-1"
	public static int RES_STRING_GAN_ID;

	/** Indicates if Log statements will print out */
	public static boolean LOGGING;

	/*
	 * If the format of send strings changes, this should be updated to indicate the version.
	 */
	public static String REPORT_VERSION = "0";
	public static String CLIENT_ANALYTICS_VERSION = "0";

    //Observable set of ids with associated views or ads on screen
    static HashSet<String>	visibleSet;

    static ConcurrentHashMap<Integer, Boolean> galleryAdsOnScreen = new ConcurrentHashMap<>();

	/**
	 * Call in onCreate for the first activity within a module. Starts a new
	 * session and all data collection.
	 */
	public static void startSession(Context context, boolean setMdn) {
		AnalyticsManager.setMdn = setMdn;
		Resources resources = context.getResources();
		analyticsContext = context;
		// Timestamps are formatted in GMT so the literal 'Z' suffix is accurate. getDateTimeString
		// relies on this formatter, so it cannot be used before startSession has run.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		// Retrieve preferences
		preferences = getSharedPreferences(context);

		/*
		 * Initialize all private variables
		 */

		URL_REPORT = resources.getString(RES_STRING_URL_REPORT);
		currentSession = new AnalyticsSession();
		ganTracker = GoogleAnalyticsTracker.getInstance();
		String ganId = resources.getString(RES_STRING_GAN_ID);
		// Legacy Google Analytics tracker, dispatching queued hits every 30 seconds. endSession
		// dispatches and stops it.
		ganTracker.start(ganId, 30, context);

		// Replacing these buffers drops any page loads, views and requests still open from an
		// earlier session. Ids handed out before this point are then ignored by the end and error
		// methods.
		pageLoadBuffer = new HashMap<String, AnalyticsAction>();

		pageViewBuffer = new HashMap<String, AnalyticsAction>();

		requestBuffer = new HashMap<String, AnalyticsAction>();

		visibleSet = new HashSet<>();

		// Get stored yinz id
		yinzId = getSharedPreferences(context).getString(PREF_YINZ_ID, null);
		ycTicket = getSharedPreferences(context).getString(PREF_YC_TICKET, null);

		// Create send thread
		sendThread = new SendThread();
		sendThread.start();

		// Attempt to submit possibly failed message
		String currentSending = preferences.getString(PREF_CURRENT_SENDING, null);
		// The payload that sendBufferedInfo recorded but never confirmed goes in front of anything
		// buffered later. Only after that is the record removed. The send thread started above
		// picks it up on its first cycle.
		if (currentSending != null) {
			sendString(currentSending, true);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(PREF_CURRENT_SENDING);
			editor.commit();
		}

		//if environment isn't robolectric, get advertising id and send start message
		if(!"robolectric".equals(Build.FINGERPRINT)){
			//get advertising id and send start message
			advertisingIdTask = new GetAdvertisingIdTask().execute(context);
		}
	}

	public static void startSession(Context context) {
		startSession(context, false);
	}

	/**
	 * Caches the first instance and ignores later contexts. Because the file name is fixed, every
	 * caller gets the same file.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		}

		return preferences;
	}

	/**
	 * Call in onDestroy for every activity within a module. . Ends the current
	 * session and all data collection.
	 */
	public static void endSession() {

		DLog.v("Analytics", "in endSession");
		
		
		DLog.v("\n\n\n\n\nEnd session", LOGGING);

		ganTracker.dispatch(); // ensure all GAN events have their data written out:
		ganTracker.stop();

		// Repeat calls from several activities stop the tracker each time but end the session and
		// queue End only once.
		if (currentSession.isEnded())
		{
			return;
		}

		currentSession.endSession();
		
		DLog.v("Analytics", "In endSession about to sendEndMessage()");

		sendEndMessage();
		// The End fragment above is only queued. Once this interrupt stops the periodic sender,
		// the fragment stays in the persisted buffer until a later session's thread posts it.
		sendThread.interrupt();
	}

	/*
	 * Will queue a request for multi-threaded analytics processing. Does not
	 * cause process to block. Is stored in a HashMap under a generated id.
	 */
	public static String startPageLoad(String majorType, String minorType,
			String path, String teamId) {
		// No record is made when both types are null. The returned null id then makes the loaded,
		// end and error calls no-ops.
		if (majorType == null && minorType == null) {
			return null;
		}

		AnalyticsAction pageLoad = currentSession.getPageLoad(majorType,
				minorType, teamId);
		String associatedId = UUID.randomUUID().toString();
		// The entry stays here until endPageLoad or errorPageLoad removes it. The Google Analytics
		// page view is tracked separately and at once.
		pageLoadBuffer.put(associatedId, pageLoad);

		DLog.v("Registering GAN path (" + path + ")", LOGGING);
		if (path != null) {
			ganTracker.trackPageView(path);
		}

		return associatedId;
	}

	public static void loadedPageLoad(String associatedId, boolean inVenue) {
		if (associatedId == null) {
			return;
		}
		
		if (!pageLoadBuffer.containsKey(associatedId)) { 
			return;
		}

		// The entry is left in place, so a later end or error call still registers it.
		pageLoadBuffer.get(associatedId).setLoaded(inVenue);
	}

	public static void errorPageLoad(String associatedId, String error) {
		if (associatedId == null) {
			return;
		}
		
		if (!pageLoadBuffer.containsKey(associatedId)) { 
			return;
		}
		
		// Removing the entry before registering it means a second end or error call for the same
		// id does nothing.
		AnalyticsAction pageLoad = pageLoadBuffer.remove(associatedId);
		pageLoad.setErrorType(error);
		pageLoad.setInvisible();
		registerAction(pageLoad);
	}

	public static void endPageLoad(String associatedId) {
		if (associatedId == null) {
			return;
		}
		
		if (!pageLoadBuffer.containsKey(associatedId)) { 
			return;
		}
		
		AnalyticsAction pageLoad = pageLoadBuffer.remove(associatedId);
		pageLoad.setInvisible();
		registerAction(pageLoad);
	}

	/*
	 * Will queue a page view for multi-threaded analytics processing. Does not
	 * interrupt the UI thread. Is stored in a HashMap under the given in memory
	 * identifier.
	 */
	public static String startPageView(String majorType, String minorType,
			String path, String teamId) {
		if (majorType == null && minorType == null) {
			return null;
		}

		AnalyticsAction pageView = currentSession.getPageView(majorType,
				minorType, teamId);
		String associatedId = UUID.randomUUID().toString();
		pageViewBuffer.put(associatedId, pageView);

		DLog.v("Registering GAN path (" + path + ")", LOGGING);
		if (path != null) {
			ganTracker.trackPageView(path);
		}

		// Carries the same id that endPageView will report, so listeners can pair start and end.
		AnalyticsPageViewStartEvent event = new AnalyticsPageViewStartEvent(majorType, minorType, teamId, associatedId);
		RxBus.getInstance().post(event);

		return associatedId;
	}

	public static void endPageView(String associatedId) {
		if (associatedId == null) {
			return;
		}
		
		if (!pageViewBuffer.containsKey(associatedId)) { 
			return;
		}

		AnalyticsAction pageView = pageViewBuffer.remove(associatedId);
		pageView.setInvisible();

		// The end event is built from the stored action, so its fields match the start even though
		// the caller passes only the id.
		AnalyticsPageViewEndEvent event = new AnalyticsPageViewEndEvent(pageView.getMajorResource(), pageView.getMinorResource(), pageView.getTeamId(), associatedId);
		RxBus.getInstance().post(event);

		registerAction(pageView);
	}

	/*
	 * Will queue a full page view for multi-threaded analytics processing. Does
	 * not interrupt the UI thread. Is stored in a HashMap under the given
	 * in memory identifier.
	 */
	public static String startFullPageAdView(String majorType,
			String minorType, String path, String teamId) {
		if (majorType == null && minorType == null) {
			return null;
		}

		AnalyticsAction pageView = currentSession.getFullPageImpression(majorType, minorType, path, teamId);
		String associatedId = UUID.randomUUID().toString();
		// Full-page ad views and tab views share pageViewBuffer with page views, and UUID keys
		// keep them apart. endPageView also accepts these ids and would post a page-view end event
		// for them.
		pageViewBuffer.put(associatedId, pageView);
		return associatedId;
	}

	public static void endFullPageAdView(String associatedId) {
		if (associatedId == null) {
			return;
		}
		
		if (!pageViewBuffer.containsKey(associatedId)) { 
			return;
		}

		AnalyticsAction fullPageImpression = pageViewBuffer.remove(associatedId);
		fullPageImpression.setInvisible();
		registerAction(fullPageImpression);
	}

	/*
	 * Will queue a tab view for multi-threaded analytics processing. Does
	 * not interrupt the UI thread. Is stored in a HashMap under the given
	 * in memory identifier.
	 */
	public static String startTabView(String majorType, String minorType, String pageId) {

		DLog.v("Registering TAB_VIEW start with major: " + majorType
				+ ", minor: " + minorType + ", minorType: " + pageId);

		if (majorType == null && minorType == null) {
			return null;
		}

		AnalyticsAction tabView = currentSession.getTabViewEvent(majorType, minorType, pageId, null);
		String associatedId = UUID.randomUUID().toString();
		pageViewBuffer.put(associatedId, tabView);
		return associatedId;
	}

	/*
	 * Ends a previously started tab view and queues it for multi-threaded
	 * analytics processing. Does not interrupt the UI thread.
	 */
	public static void endTabView(String associatedId) {
		if (associatedId == null) {
			return;
		}
		
		if (!pageViewBuffer.containsKey(associatedId)) { 
			return;
		}

		AnalyticsAction tabView = pageViewBuffer.remove(associatedId);
		tabView.setInvisible();

		DLog.v("Registering TAB_VIEW end with major: " + tabView.getMajorResource()
				+ ", minor: " + tabView.getMinorResource()
				+ ", minorType: " + tabView.getMinorType());

		registerAction(tabView);
	}


	/**
	 * Register a card view on screen event
	 */
	public static void registerCardViewOnScreenEvent(String venueId, String majorType, String minorType, String teamId)
	{

		// A null or empty minorType is ignored for card views. registerCardOnScreenEvent has no
		// such check, and the set accepts null as a key. Cards and card views share one set, so
		// the same minorType seen on both suppresses the second impression.
		if (minorType != null && !"".equals(minorType)) {
			if (!visibleSet.contains(minorType)){
				visibleSet.add(minorType);
				registerCardViewImpressionEvent(venueId, majorType, minorType,null);
			}
		}
	}

	/**
	 * Register a card view off screen event
	 */
	public static void registerCardViewOffScreenEvent(String venueId, String majorType, String minorType, String teamId)
	{

		visibleSet.remove(minorType);

	}

	/**
	 * Register a card on screen event
	 */
	public static void registerCardOnScreenEvent(String venueId, String majorType, String minorType, String teamId)
	{

		if (!visibleSet.contains(minorType)){
			visibleSet.add(minorType);
			registerCardImpressionEvent(venueId, majorType, minorType, null);
		}

	}

	/**
	 * Register a card off screen event
	 */
	public static void registerCardOffScreenEvent(String venueId, String majorType, String minorType, String teamId)
	{
		visibleSet.remove(minorType);
	}



	/**
	 * Register a inline ad on screen event
	 */
	public static void registerInlineAdOnScreenEvent(String venueId, String majorType, String minorType, String teamId , String inlineId)
	{
		// The key is minorType joined directly to inlineId. "ad" + "12" and "ad1" + "2" both give
		// "ad12" and share one slot. Each ad counts once until the matching off-screen call
		// removes the same key.
		if (!visibleSet.contains(minorType + inlineId)){
			visibleSet.add(minorType + inlineId);
			registerInlineImpressionEvent(venueId, majorType, minorType, teamId);
		}
	}

	/**
	 * Register a inline ad off screen event
	 */
	public static void registerInlineAdOffScreenEvent(String venueId, String majorType, String minorType, String teamId, String inlineId)
	{
		visibleSet.remove(minorType + inlineId);
	}


	/**
	 * Reset the Visible Set so we can track card and inline ad visibility again after a change over
	 */
	public static void resetVisibleSet()
	{
		// After a reset, every item still on screen is counted again on its next on-screen call.
		visibleSet = new HashSet<>();
	}


	//gallery ad impressions
	public static void registerGalleryTileAdOnScreen(String venueId, String majorType, String minorType, int index){

		synchronized (galleryAdsOnScreen) {
			if (galleryAdsOnScreen == null) {
				galleryAdsOnScreen = new ConcurrentHashMap<>(4);
			}

			if (galleryAdsOnScreen.size() == 0) {
				registerGalleryTileAdImpressionEvent(venueId, majorType, minorType, null);
			}

			galleryAdsOnScreen.put(index, true);
		}
	}

	public static void registerGalleryTileAdOffScreen(int index){

		synchronized (galleryAdsOnScreen) {
			if (galleryAdsOnScreen == null) {
				galleryAdsOnScreen = new ConcurrentHashMap<>(4);
			}

			if (galleryAdsOnScreen.containsKey(index)) {
				galleryAdsOnScreen.remove(index);
			}
		}
	}


	/**
	 * After this, the next tile ad that comes on screen counts as a fresh impression.
	 */
	public static void resetGalleryTileAds() {
		synchronized (galleryAdsOnScreen) {
			galleryAdsOnScreen = new ConcurrentHashMap<>(4);
		}
	}

	/*
	 * Will queue a beacon opt in event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconOptInEvent() {
		AnalyticsAction opt_in = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_OPT_IN, null, null, null, null);
		DLog.v("Analytics", "Registering BEACON OPT IN");
		registerAction(opt_in);
	}

	/*
	 * Will queue a beacon opt out event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconOptOutEvent() {
		AnalyticsAction opt_out = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_OPT_OUT, null, null, null, null);
		DLog.v("Analytics", "Registering BEACON OPT OUT");
		registerAction(opt_out);
	}

	/*
	 * Will queue a beacon place enter event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconPlaceEnterEvent(String message, String placeId) {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_PLACE_ENTER, null, placeId,
				message, null);
		DLog.v("Analytics", "Registering BEACON PLACE ENTER FOR " + placeId);
		registerAction(message_interaction);
	}

	/*
	 * Will queue a beacon place exit event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconPlaceExitEvent(String message, String placeId) {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_PLACE_EXIT, null, placeId,
				message, null);
		DLog.v("Analytics", "Registering BEACON PLACE EXIT FOR " + placeId);
		registerAction(message_interaction);
	}

	/*
	 * Will queue a beacon message event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconCommunicationReceived(String message, String placeId) {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_COMMUNICATE, null, placeId,
				message, null);
		DLog.v("Analytics", "Registering BEACON COMMUNICATION: " + placeId);
		registerAction(message_interaction);
	}

	/*
	 * Will queue a message center opened event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerMessageCenterOpened() {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.MESSAGE_CENTER, null, null,
				null, null);
		DLog.v("Analytics", "Registering MESSAGE_CENTER: ");
		registerAction(message_interaction);
	}

	/*
	 * Will queue a beacon message event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconClickthrough(String message, String placeId) {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_CLICKTHROUGH, null, placeId,
				message, null);
		DLog.v("Analytics", "Registering BEACON INTERACTION: " + message);
		registerAction(message_interaction);
	}


	/*
	 * Will queue a beacon message event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconEnterEvent(String message) {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_ENTER, null, null,
				message, null);
		DLog.v("Analytics", "Registering BEACON ENTER FOR " + message);
		registerAction(message_interaction);
	}

	/*
	 * Will queue a beacon message event for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBeaconExitEvent(String message) {
		AnalyticsAction message_interaction = currentSession.getEvent(
				AnalyticsAction.ActionType.BEACON_EXIT, null, null,
				message, null);
		DLog.v("Analytics", "Registering BEACON EXIT FOR " + message);
		registerAction(message_interaction);
	}

	/*
	 * Will queue a card impression for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.CARD_IMP, majorType, minorType,
				pageId, teamId);
		DLog.v("Analytics", "Registering CARD IMPRESSION " + pageId);
		registerAction(card_impression);
	}

	/*
	 * Will queue a card click for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_click = currentSession.getEvent(
				AnalyticsAction.ActionType.CARD_CLICK, majorType, minorType, pageId, teamId);
		DLog.v("Analytics", "Registering CARD CLICK " + pageId);
		registerAction(card_click);
	}

	/*
	 * Will queue a card view impression for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardViewImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_view_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.CARD_VIEW_IMP, majorType, minorType,
				pageId, teamId);
		DLog.v("Analytics", "Registering Card VIEW IMPRESSION " + pageId);
		registerAction(card_view_impression);
	}

	/*
	 * Will queue a card view click for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardViewClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_view_click = currentSession.getEvent(
				AnalyticsAction.ActionType.CARD_VIEW_CLICK, majorType, minorType, pageId, teamId);
		DLog.v("Analytics", "Registering Card VIEW CLICK " + pageId);
		registerAction(card_view_click);
	}

	/*
	 * Will queue a card button click for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardButtonClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_button_click = currentSession.getEvent(AnalyticsAction.ActionType.CARD_BUTTON_CLICK, majorType, minorType, pageId, teamId);
		DLog.v("Analytics", "Registering BUTTON CLICK " + pageId);
		registerAction(card_button_click);
	}

	/*
	 * Will queue a card icon impression for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardIconImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_icon_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.CARD_ICON_IMP, majorType, minorType,
				pageId, teamId);
		DLog.v("Analytics", "Registering ICON IMPRESSION " + pageId);
		registerAction(card_icon_impression);
	}

	/*
	 * Will queue a card icon click for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerCardIconClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction card_icon_click = currentSession.getEvent(
				AnalyticsAction.ActionType.CARD_ICON_CLICK, majorType, minorType, pageId, teamId);
		DLog.v("Analytics", "Registering ICON CLICK " + pageId);
		registerAction(card_icon_click);
	}


	public static void registerInlineImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction inline_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.INLINE_IMP, majorType, minorType,
				pageId, teamId);
		registerAction(inline_impression);
	}

	public static void registerInlineClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction inline_click = currentSession.getEvent(
				AnalyticsAction.ActionType.INLINE_CLICK, majorType, minorType,
				pageId, teamId);
		registerAction(inline_click);
	}


	public static void registerSponsoredMediaImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction media_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_SPO_MED_IMP, majorType, minorType,
				pageId, teamId);
		registerAction(media_impression);
	}

	public static void registerBannerImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction banner_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_BAN_IMP, majorType, minorType,
				pageId, teamId);
		registerAction(banner_impression);
	}

	/*
	 * Will queue an ad banner click for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerBannerClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction banner_click = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_BAN_CLICK, majorType, minorType,
				pageId, teamId);
		registerAction(banner_click);
	}

	/*
	 * Will queue a sponsor bar impression for multi-threaded analytics processing.
	 * Does not interrupt the UI thread.
	 */
	public static void registerSponsorBarImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		DLog.v("Registering sponsor bar impression minorType = " + pageId,
				LOGGING);
		AnalyticsAction sponsor_bar_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_SPO_BAR_IMP, majorType, minorType,
				pageId, teamId);
		registerAction(sponsor_bar_impression);
	}

	public static void registerSlideshowAdImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction slideshow_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_PHOTO_SLIDESHOW_IMP, majorType,
				minorType, pageId, teamId);
		registerAction(slideshow_impression);
	}

	public static void registerSlideshowAdClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction slideshow_click = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_PHOTO_SLIDESHOW_CLICK, majorType,
				minorType, pageId, teamId);
		registerAction(slideshow_click);
	}

	public static void registerGalleryTileAdImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction gallery_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_PHOTO_GALLERY_IMP, majorType,
				minorType, pageId, teamId);
		registerAction(gallery_impression);
	}

	public static void registerGalleryTileAdClickEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction gallery_click = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_PHOTO_GALLERY_CLICK, majorType,
				minorType, pageId, teamId);
		registerAction(gallery_click);
	}

	public static void registerGameSponsorImpressionEvent(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction sponsor_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_GAME_SPONSOR_IMP, majorType,
				minorType, pageId, teamId);
		registerAction(sponsor_impression);
	}

	/**
	 * Register an OPT IN to pushes event.
	 *
	 * This event should be recorded whenever a user initially opts in to receive push notifications.
	 *
	 */
	public static void registerPushOptInEvent( String message ) {

		DLog.v("Registering push opt in event", LOGGING);
		// Creates a session if none exists so the event carries a session id. registerAction still
		// needs preferences to be loaded.
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction opt_in_push = currentSession.getEvent(
				AnalyticsAction.ActionType.PUSH_OPT_IN, null, null,
				null, message);
		registerAction(opt_in_push);
	}

	/**
	 * Register an OPT OUT to pushes event.
	 *
	 * This event should be recorded whenever a user opts out of receiving push notifications.
	 *
	 */
	public static void registerPushOptOutEvent( String message ) {

		DLog.v("Registering push opt out event", LOGGING);
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction opt_out_push = currentSession.getEvent(
				AnalyticsAction.ActionType.PUSH_OPT_OUT, null, null,
				null, message);
		registerAction(opt_out_push);
	}


	/**
	 * Registers a view event for a push notification. Generally, this is an "on
	 * screen" event (the alert was presented to the user) and is equivalent to
	 * other views or impressions.
	 *
	 *
	 * @param pageId
	 *            the message id of the push notification that is being viewed
	 */
	public static void registerPushViewEvent( String majorType, String minorType, String pageId, String teamId) {

		DLog.v("Registering push view event = " + pageId, LOGGING);
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction pushReceived = currentSession.getEvent(
				AnalyticsAction.ActionType.PUSH_VIEW, majorType, minorType,
				pageId, teamId);
		registerAction(pushReceived);
	}

	/**
	 * Registers a click event for a push notification. Generally, this is a
	 * "touch" event (the user touched the alert) and is equivalent to other
	 * clicks or interactions.
	 *
	 * @param pageId
	 *            the message id that the notification used
	 */
	public static void registerPushClickEvent( String majorType, String minorType, String pageId, String teamId) {

		DLog.v("Registering push click event = " + pageId, LOGGING);
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction pushClick = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_CLICK, majorType, minorType, pageId, teamId);
		registerAction(pushClick);
	}

	/**
	 * Registers an event to denote that the user opened the app as the
	 * consequence of a notification. Still counts as a "touch" event, but is
	 * categorically different than if the user simply viewed the app and saw
	 * the alert.
	 *
	 * This event should only be recorded once per message.
	 *
	 * @param pageId
	 *            the message id with which the user is interacting
	 */
	public static void registerPushOpenedAppEvent(String majorType, String minorType, String pageId, String teamId) {

		DLog.v("Registering push opened app event = " + pageId, LOGGING);
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction pushOpenedApp = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_OPENED_APP, majorType, minorType, pageId, teamId);
		registerAction(pushOpenedApp);
	}

	public static void registerFullPageAdClickEvent(String majorType, String minorType, String pageId, String teamId) {
		DLog.v("Registering full page ad click minorType = " + pageId,
				LOGGING);
		AnalyticsAction full_page_click = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_FULL_PAGE_CLICK, majorType,
				minorType, pageId, teamId);
		registerAction(full_page_click);
	}

	public static void registerParallaxAdImpression(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction parallax_impression = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_PARALLAX_IMP, majorType,
				minorType, pageId, teamId);
		registerAction(parallax_impression);
	}
	
	public static void registerParallaxAdClick(String majorType, String minorType, String pageId, String teamId) {
		AnalyticsAction parallax_click = currentSession.getEvent(
				AnalyticsAction.ActionType.AD_PARALLAX_CLICK, majorType,
				minorType, pageId, teamId);
		registerAction(parallax_click);
	}

	/**
	 * Registers an event denoting that the user has favorited a player in GAPP
	 *
	 * @param majorType
	 *            the major resource type of the player e.g. "Player"
	 * @param minorType
	 *            the minor resource type of the player (in this case, should
	 *            always be "null")
	 * @param pageId
	 *            the id of the player
	 */
	public static void registerPlayerFavorite(String majorType, String minorType, String pageId) {
		AnalyticsAction player_favorite = currentSession.getEvent(
				AnalyticsAction.ActionType.PLAYER_FAV, majorType, minorType,
				pageId, null);
		registerAction(player_favorite);
	}

	/**
	 * Registers an event denoting that the user has unfavorited a player in
	 * GAPP
	 *
	 * @param majorType
	 *            the major resource type of the player e.g. "Player"
	 * @param minorType
	 *            the minor resource type of the player (in this case, should
	 *            always be "null")
	 * @param pageId
	 *            the id of the player
	 */
	public static void registerPlayerUnFavorite(String majorType, String minorType, String pageId) {
		AnalyticsAction player_unfavorite = currentSession.getEvent(
				AnalyticsAction.ActionType.PLAYER_UNFAV, majorType, minorType,
				pageId, null);
		registerAction(player_unfavorite);
	}

	/**
	 * Registers an event denoting that the user has favorited a team in GAPP
	 *
	 * @param majorType
	 *            the major resource type of the team e.g. "Team"
	 * @param minorType
	 *            the minor resource type of the team (in this case, should
	 *            always be "null")
	 * @param pageId
	 *            the id of the team
	 */
	public static void registerTeamFavorite(String majorType, String minorType, String pageId) {
		AnalyticsAction team_favorite = currentSession.getEvent(
				AnalyticsAction.ActionType.TEAM_FAV, majorType, minorType,
				pageId, null);
		registerAction(team_favorite);
	}

	/**
	 * Registers an event denoting that the user has unfavorited a team in GAPP
	 *
	 * @param majorType
	 *            the major resource type of the team e.g. "Team"
	 * @param minorType
	 *            the minor resource type of the team (in this case, should
	 *            always be "null")
	 * @param pageId
	 *            the id of the team
	 */
	public static void registerTeamUnFavorite(String majorType, String minorType, String pageId) {
		AnalyticsAction team_unfavorite = currentSession.getEvent(
				AnalyticsAction.ActionType.TEAM_UNFAV, majorType, minorType,
				pageId, null);
		registerAction(team_unfavorite);
	}

	/**
	 * Will queue a menu open for multi-threaded analytics processing. Does not
	 * interrupt the UI thread.
	 */
	public static void registerMenuOpened() {

		DLog.v("Registering menu opened", LOGGING);
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction menu_opened = currentSession.getEvent(
				AnalyticsAction.ActionType.EVENT, null, null, "MENU_OPEN", null);
		registerAction(menu_opened);
	}

	/**
	 * Will queue a ycurl_launch event for multi-threaded analytics processing. Does not
	 * interrupt the UI thread.
	 */
	public static void registerYcUrlLaunch(String majorType, String minorType, String pageId, String teamId) {
		if (currentSession == null)
		{
			currentSession = new AnalyticsSession();
		}
		AnalyticsAction ycUrlLaunch = currentSession.getEvent(AnalyticsAction.ActionType.YCURL_LAUNCH, majorType, minorType, pageId, teamId);
		registerAction(ycUrlLaunch);
	}

	/**
	 * Registers an event denoting app launch
	 *
	 */
	public static void registerAppLaunch() {
		DLog.v("Registering app launch", LOGGING);
		AnalyticsAction app_launch = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_LAUNCH", null);
		registerAction(app_launch);
	}

	/**
	 * Registers an event denoting that the app was foregrounded
	 *
	 */
	public static void registerAppForeground() {
		DLog.v("Registering app foregrounded", LOGGING);
		AnalyticsAction app_foreground = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_FOREGROUND", null);
		registerAction(app_foreground);
	}

	/**
	 * Registers an event denoting an app install
	 *
	 */
	public static void registerAppInstall() {
		DLog.v("Registering app install", LOGGING);
		AnalyticsAction app_install = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_INSTALL", null);
		registerAction(app_install);
	}

	/**
	 * Registers an event denoting an app update
	 *
	 */
	public static void registerAppUpdate() {
		DLog.v("Registering app update", LOGGING);
		AnalyticsAction app_upgrade = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_UPDATE", null);
		registerAction(app_upgrade);
	}

	/**
	 * Registers an event denoting an app instanceId
	 *
	 */
	public static void sendAppInstallId(String googleInstanceId) {
		DLog.v("Registering app install id: "+googleInstanceId, LOGGING);
		AnalyticsAction app_install_id = currentSession.getEvent(AnalyticsAction.ActionType.INSTALL_ID, null, null, googleInstanceId, null);
		registerAction(app_install_id);
	}

	/**
	 * Will queue event with specified major and minor types for multi-threaded
	 * analytics processing. Does not interrupt the UI thread.
	 */
	public static void registerEvent(String majorType, String minorType, String pageId, String teamId) {
		// Same rule as the start methods: nothing is recorded when both types are null.
		if (majorType == null && minorType == null) {
			return;
		}

		AnalyticsAction action = currentSession.getEvent(majorType, minorType, pageId, teamId);
		registerAction(action);
	}

	/**
	 * Register event with specified major and minor types for multi-threaded
	 * analytics processing. Does not interrupt the UI thread.
	 */
	public static void registerEvent(String majorType, String minorType, String pageId) {
		registerEvent(majorType, minorType, pageId, null);
	}

	/**
	 * Will queue a start request for multi-threaded analytics processing. Does
	 * not interrupt the UI thread. Is stored in a HashMap under a generated
	 * associated id.
	 *
	 * Use the returned associatedId for the endRequest method.
	 */
	private static Map<String, AnalyticsAction>  requestBuffer;

	/**
	 * Returns the id that endRequest or errorRequest needs, or null when both types are null.
	 */
	public static String startRequest(String majorType, String minorType, String requestId, String teamId) {
        if (majorType == null && minorType == null) {
            return null;
        }

		AnalyticsAction request = currentSession.getRequest(majorType, minorType, requestId, teamId);
		String associatedId = UUID.randomUUID().toString();
		requestBuffer.put(associatedId, request);
		return associatedId;
	}

	public static String startRequest(String majorType, String minorType, String requestId) {
		return startRequest(majorType, minorType, requestId, null);
	}

	/**
	 * Will queue an ending of a previously specified request for multi-threaded
	 * analytics processing. Does not interrupt the UI thread.
	 */
	public static void endRequest(String associatedId) {
		if (associatedId == null) {
			return;
		}
		
		if (!requestBuffer.containsKey(associatedId)) { 
			return;
		}
		AnalyticsAction request = requestBuffer.remove(associatedId);
		
		request.setInvisible();

		registerAction(request);
	}

	/**
	 * Will queue an ending of a previously specified request for multi-threaded
	 * analytics processing. Does not interrupt the UI thread.
	 */
	public static void errorRequest(String associatedId, int error) {
		// Converts the numeric code with Connection.errorString before recording it.
		errorRequest(associatedId, Connection.errorString(error));
	}

	/**
	 * Will queue an ending of a previously specified request for multi-threaded
	 * analytics processing. Does not interrupt the UI thread.
	 */
	public static void errorRequest(String associatedId, String error) {
		if (associatedId == null) {
			return;
		}
		
		if (!requestBuffer.containsKey(associatedId)) { 
			return;
		}
		AnalyticsAction request = requestBuffer.remove(associatedId);
		request.setInvisible();
		request.setErrorType(error);
		registerAction(request);
	}

	/**
	 * Clears the stored YinzId value. Should be called before any new session
	 * is started when user is registered.
	 */
	public static void clearYinzId(Context context) {
		// Clears the id and ticket in memory and in preferences. Actions already serialized keep
		// the YID they were built with.
		yinzId = null;
		ycTicket = null;
		removeYinzId(context);
	}

	/**
	 * Stores the specified id locally and appends it to each report. Should be
	 * called before any new session is started when user is registered.
	 */
	public static void setYinzId(Context context, String yinzId, String ycTicket) {
		// Takes effect for actions serialized and reports posted from now on. It is also persisted
		// for later sessions.
		AnalyticsManager.yinzId = yinzId;
		AnalyticsManager.ycTicket = ycTicket;
		storeYinzId(context, yinzId, ycTicket);
	}

	private static void storeYinzId(Context context, String id, String ticket) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(PREF_YINZ_ID, id);
		editor.putString(PREF_YC_TICKET, ticket);
		editor.commit();
	}

	/** Removes the stored id from preferences, if any. */
	private static void removeYinzId(Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.remove(PREF_YINZ_ID);
		editor.remove(PREF_YC_TICKET);
		editor.commit();
	}

	/**
	 * Use this method when an event is completed so that future events preserve
	 * ordering
	 */
	public static void registerAction(final AnalyticsAction action) {

		DLog.v(
				"Registering action (" + action.getMajorResource() + ") ("
						+ action.getMinorResource() + ") ("
						+ action.getMajorType() + ") ("
						+ action.getMinorType() + ")", LOGGING);

		// The sequence number is taken from the session at registration time, so it follows the
		// order in which actions finish, not the order in which they start.
		action.setSequenceNum(currentSession.getActionEndCount());

		// XML Generation
		String actionString = getActionString(action);
		DLog.v("Analytics", "getActionString returns:");
		DLog.v("Analytics", actionString);
		sendString(actionString, false);
	}

	/**
	 * Builds one Action element with a fixed child order. YID and TeamId appear only when set, and
	 * each DateTime child only when its time is set. The major type must be non-null because
	 * toString is called on it. Returns null if the serializer raises IOException.
	 */
	public static String getActionString(AnalyticsAction action) {
		String actionString = null;

		// XML Generation
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);

			serializer.startTag("", "Action");

			// The YID is read at serialization, so setYinzId and clearYinzId affect only actions
			// registered afterwards.
			if (yinzId != null) {
				serializer.startTag("", "YID");
				serializer.text(yinzId);
				serializer.endTag("", "YID");
			}

			if (action.getTeamId() != null) {
				serializer.startTag("", "TeamId");
				serializer.text(action.getTeamId());
				serializer.endTag("", "TeamId");
			}

			serializer.startTag("", "Type");
			serializer.startTag("", "Major");
			serializer.text(action.getMajorType().toString());
			serializer.endTag("", "Major");
			serializer.startTag("", "Minor");
			serializer.text(action.getMinorType());
			serializer.endTag("", "Minor");
			serializer.endTag("", "Type");

			serializer.startTag("", "InVenue");
			serializer.text(action.inVenue ? "true" : "false");
			serializer.endTag("", "InVenue");

			serializer.startTag("", "SortOrder");
			serializer.text(String.valueOf(action.getRank()));
			serializer.endTag("", "SortOrder");

			serializer.startTag("", "SequenceNum");
			serializer.text(String.valueOf(action.getSequenceNum()));
			serializer.endTag("", "SequenceNum");

			serializer.startTag("", "Session");
			serializer.text(currentSession.getSessionId());
			serializer.endTag("", "Session");

			serializer.startTag("", "Resource");
			serializer.startTag("", "Major");
			serializer.text(action.getMajorResource());
			serializer.endTag("", "Major");
			serializer.startTag("", "Minor");
			serializer.text(action.getMinorResource());
			serializer.endTag("", "Minor");
			serializer.endTag("", "Resource");

			serializer.startTag("", "DateTime");
			if (action.getTimeRequest() != null) {
				serializer.startTag("", "Request");
				serializer.text(getDateTimeString(action.getTimeRequest()
						.getTime()));
				serializer.endTag("", "Request");
			}

			if (action.getTimeResponse() != null) {
				serializer.startTag("", "Response");
				serializer.text(getDateTimeString(action.getTimeResponse()
						.getTime()));
				serializer.endTag("", "Response");
			}

			if (action.getTimeInvisible() != null) {
				serializer.startTag("", "Invisible");
				serializer.text(getDateTimeString(action.getTimeInvisible()
						.getTime()));
				serializer.endTag("", "Invisible");
			}
			serializer.endTag("", "DateTime");

			serializer.endTag("", "Action");
			serializer.endDocument();

			actionString = writer.toString();

		} catch (IOException e) {
			DLog.v("Caught IOException in registerAction");
		}

		return actionString;
	}

	/**
	 * Adds one XML fragment to the persisted send buffer: at the end, or in front when prepend is
	 * set. Retried and recovered payloads use prepend so they go out before newer fragments.
	 * preferences must already be set by startSession or getSharedPreferences, since it is the
	 * lock object.
	 */
	private static void sendString(String string, boolean prepend) {
		String sendBuffer = "";

		// sendBufferedInfo and the success path lock the same object, so this read-modify-write of
		// the buffer cannot interleave with them.
		synchronized (preferences) {

			try {

				// Retrieve send buffer
				String buffered = preferences.getString(PREF_SEND_BUFFER, "");
				// If the stored buffer exceeds 2,097,152 characters (2 × 1024 × 1024, counted in
				// chars, not bytes), it is thrown away. The new fragment is kept, but everything
				// queued before it is lost.
				if (buffered.length() > MAX_BUFFER_LENGTH) { // Protect from halting
					buffered = "";
				}

				if (prepend) {
					sendBuffer = string + buffered;
				} else {
					sendBuffer = buffered + string;
				}
			}
			catch (OutOfMemoryError ex)
			{
				// no op - the buffer could not be built, so an empty one is stored
			}

			// In canned mode nothing is persisted, and SendThread.run returns at once, so no
			// report is ever posted.
			if (!BaseConfig.CANNED) {
				// Store buffered string
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(PREF_SEND_BUFFER, sendBuffer);
				editor.commit();
			}
		}
	}

	public static synchronized String getDateTimeString(Date date) {
		return dateFormat.format(date);
	}

	public static String getDateTimeString() {
		return getDateTimeString(new GregorianCalendar().getTime());
	}

	/**
	 * Queues the Start fragment: session id, current time, device info and application info. Once
	 * it is queued, the send thread no longer builds its own.
	 */
	private static synchronized void sendStartMessage(Context context) {
		// The advertising id task (main thread) and the send thread may both get here; one Start
		// per session.
		if (startStringSent) return;

		// XML Generation
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);

			serializer.startTag("", "Start");

			serializer.startTag("", "Session");
			serializer.text(currentSession.getSessionId());
			serializer.endTag("", "Session");

			serializer.startTag("", "DateTime");
			serializer.text(getDateTimeString());
			serializer.endTag("", "DateTime");

			// Device info
			serializer.flush();
			writer.write(getDeviceString(context));
			writer.flush();

			Resources resources = context.getResources();
			String appId = resources.getString(RES_STRING_APP_ID);
			String appVersion = "";
			// A resource id of 0 means none was configured. The version then falls back to the
			// package versionName, or stays empty if that lookup fails.
			if (RES_STRING_APP_VERSION == 0) {
				try {
					appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					DLog.e("Error getting package name", e1);
				}
			} else {
				appVersion = resources.getString(RES_STRING_APP_VERSION);
			}
			serializer.startTag("", "Application");

			serializer.startTag("", "Id");
			serializer.text(appId);
			serializer.endTag("", "Id");

			serializer.startTag("", "Version");
			serializer.text(appVersion);
			serializer.endTag("", "Version");

			serializer.endTag("", "Application");

			serializer.endDocument();
			sendString(writer.toString(), false);

			// Set only when serialization succeeded. An IOException leaves the flag false, so the
			// send thread tries again.
			startStringSent = true;


		} catch (IOException e) {
			DLog.v("Caught IOException in sendStartMessage");
		}

	}

	/**
	 * Each property is read in its own try block, so one failure leaves only that field empty.
	 * Returns "" if serialization fails, in which case the Start fragment has no Device element.
	 */
	private static String getDeviceString(Context context) {
		String manufacturer = "";
		String model = "";
		String version = "";
		String id = "";
		String mnc = "";
		String mcc = "";
		String mdn = "";
		String screenHeight = "";
		String screenWidth = "";
		String platform;

		if (BaseConfig.isBB10) {
			platform = "BlackBerry";
		} else {
			platform = "Android";
		}

		// MDN carries this fixed marker only when startSession was given setMdn; otherwise the
		// element is written empty.
		if (setMdn) {
			mdn = "|T=B|";
		}

		try {
			id = getUserId(context);
		} catch (Exception e) {
		}
		try {
			manufacturer = android.os.Build.MANUFACTURER;
		} catch (Exception e) {
		}
		try {
			model = android.os.Build.MODEL;
		} catch (Exception e) {
		}
		try {
			version = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		try {
			Configuration configuration = context.getResources().getConfiguration();
			mnc = String.valueOf(configuration.mnc);
			mcc = String.valueOf(configuration.mcc);
		} catch (Exception e) {
		}

		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			screenHeight = String.valueOf(display.getHeight());
			screenWidth = String.valueOf(display.getWidth());

		} catch (Exception e) {
		}
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);

			serializer.startTag("", "Device");

			serializer.startTag("", "Id");
			serializer.text(id);
			serializer.endTag("", "Id");

			if (advertisingId != null)
			{
				serializer.startTag("", "DeviceAdId");
				serializer.text(advertisingId);
				serializer.endTag("", "DeviceAdId");
			}
			else
			{
				DLog.v("Analytics", "advertisingId = null");
			}

			serializer.startTag("", "Manufacturer");
			serializer.text(manufacturer);
			serializer.endTag("", "Manufacturer");

			serializer.startTag("", "Model");
			serializer.text(model);
			serializer.endTag("", "Model");

			serializer.startTag("", "Version");
			serializer.text(version);
			serializer.endTag("", "Version");

			serializer.startTag("", "Platform");
			serializer.text(platform);
			serializer.endTag("", "Platform");

			serializer.startTag("", "MNC");
			serializer.text(mnc);
			serializer.endTag("", "MNC");

			serializer.startTag("", "MCC");
			serializer.text(mcc);
			serializer.endTag("", "MCC");

			serializer.startTag("", "Carrier");
			// Carrier stays empty under Robolectric or when the lookup throws
			// IllegalArgumentException, but the element is still written.
			try {
				if(!"robolectric".equals(Build.FINGERPRINT)){
					serializer.text(CarrierData.getCarrierString());
				}
			} catch(IllegalArgumentException e){
			}
			serializer.endTag("", "Carrier");

			serializer.startTag("", "MDN");
			serializer.text(mdn);
			serializer.endTag("", "MDN");

			serializer.startTag("", "Screen");

			serializer.startTag("", "Width");
			serializer.text(screenWidth);
			serializer.endTag("", "Width");

			serializer.startTag("", "Height");
			serializer.text(screenHeight);
			serializer.endTag("", "Height");

			serializer.endTag("", "Screen");

			serializer.endTag("", "Device");
			serializer.endDocument();

			return writer.toString();

		} catch (IOException e) {
			DLog.v("Caught IOException in analytics device string generation");
		}

		return "";
	}

	/**
	 * The id is generated once and persisted, so the same device id is reported across sessions
	 * until app data is cleared. The preferences field used below was set by the
	 * getSharedPreferences call above.
	 */
	public static String getUserId(Context context) {
		String userId = getSharedPreferences(context).getString(PREF_USER_ID, null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PREF_USER_ID, userId);
			editor.commit();
		}
		return userId;
	}

	private static void sendEndMessage() {
		// XML Generation
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "End");

			serializer.startTag("", "Session");
			serializer.text(currentSession.getSessionId());
			serializer.endTag("", "Session");

			serializer.startTag("", "DateTime");
			serializer.text(getDateTimeString());
			serializer.endTag("", "DateTime");

			serializer.startTag("", "Actions");
			serializer.text(String.valueOf(currentSession.getActionCount()));
			serializer.endTag("", "Actions");

			serializer.endTag("", "End");
			serializer.endDocument();

			sendString(writer.toString(), false);


		} catch (IOException e) {
			DLog.v("Caught IOException in sendEndMessage");
		}
	}

	// Returns whether or not an analytics session has been started
	public static boolean hasCurrentSession() {
		// False before startSession has run and after endSession.
		return currentSession != null && !currentSession.isEnded();
	}

	/** Get Advertising ID Async Task */
	private static class GetAdvertisingIdTask extends AsyncTask<Context,Void,String>
	{
		Context context;
		@Override
		protected String doInBackground(Context... params) {
			DLog.v("Analytics", "in GetAdvertisingIdTask doInBackground");
			String result = null;
			try {
				context = params[0];
				result = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();	
			} catch (GooglePlayServicesRepairableException  e ) {	
				DLog.v("Analytics", "GooglePlayServicesRepairableException");
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException  e) {
				DLog.v("Analytics", "GooglePlayServicesNotAvailableException");
				e.printStackTrace();
			} catch (IOException e) {
				DLog.v("Analytics", "IOException");
				e.printStackTrace();
			} catch (IllegalStateException e)
			{
				DLog.v("Analytics", "IllegalStateException");
				e.printStackTrace();
			}		
			DLog.v("Analytics", "doInBackround returning "+result);
			return result;
		}

		/**
		 * Runs on the main thread after the lookup finishes. advertisingId is set before the Start
		 * fragment is built so that getDeviceString includes DeviceAdId. A failed lookup leaves
		 * the id null, and the element is then omitted. The Context used here was captured in
		 * doInBackground.
		 */
		@Override
		protected void onPostExecute(String result) {
			advertisingId = result;
			DLog.v("Analytics", "GetAdvertisingId setting advertisingId to "+advertisingId);
			sendStartMessage(context);
		}
	}

	/*
	 * Buffer for ending page load. Used to prevent concurrency errors.
	 */
	private static Map<String, AnalyticsAction> pageLoadBuffer;

	/*
	 * Buffer for ending page views. Used to prevent concurrency errors.
	 */
	private static Map<String, AnalyticsAction> pageViewBuffer;

	/*
	 * Thread for sending stored data
	 */
	private static class SendThread extends Thread {

		private boolean interrupted = false;

		public SendThread() {
		}

		public void run() {

			if (BaseConfig.CANNED)
				return;

			// endSession's interrupt ends this loop in two ways. During sleep it raises
			// InterruptedException. During a send it leaves the thread's interrupt status set, so
			// the next sleep throws at once and the loop ends after that send.
			while (!interrupted) {

				// Wait period millis
				try {
					// The first post happens 30,000 ms after the thread starts, and after that at
					// most once per period.
					sleep(SEND_THREAD_PERIOD_MILLIS);
				} catch (InterruptedException e) {
					// Return if interrupted
					interrupted = true;
					break;
				}

				// Send non-empty buffers
				if (!sending) {
					sendBufferedInfo();
				}
			}
		}

		public void sendBufferedInfo() {
			sending = true;

			// The Start fragment may not exist yet because the advertising id lookup is still
			// running (none runs under Robolectric). If so, it is abandoned and Start is queued without
			// DeviceAdId. Start is appended, so any actions already buffered come before it in
			// this report.
			if (!startStringSent) {
				if (AnalyticsManager.advertisingIdTask != null) AnalyticsManager.advertisingIdTask.cancel(true);
				AnalyticsManager.sendStartMessage(analyticsContext);
			}

			String currentSending;
			// Three steps share one commit under the lock that sendString also takes: reading the
			// buffer, recording it as the in-flight payload, and emptying the buffer. An action
			// queued at the same time therefore lands in this payload or in the fresh buffer,
			// never in neither.
			synchronized (preferences) {
				currentSending = preferences.getString(PREF_SEND_BUFFER, "");

				// Store the information being send. If not removed after
				// sending successfully, this value will be deleted at session
				// start.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(PREF_CURRENT_SENDING, currentSending);
				editor.putString(PREF_SEND_BUFFER, "");
				editor.commit();
			}

			// An empty buffer posts nothing. The empty in-flight record left behind is harmless,
			// because prepending "" at startup changes nothing.
			if (currentSending.length() > 0) {
				sendStringSync(currentSending);
			}

			AnalyticsManager.sending = false;
		}

		private void sendStringSync(String string) {

			// XML Generation
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			String report;
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "Report");

				serializer.startTag("", "ReportInfo");
				serializer.startTag("", "CurrentTime");
				serializer.text(AnalyticsManager.getDateTimeString());
				serializer.endTag("", "CurrentTime");
				serializer.startTag("", "Version");
				serializer.text(REPORT_VERSION);
				serializer.endTag("", "Version");
				serializer.startTag("", "ClientAnalyticsVersion");
				serializer.text(CLIENT_ANALYTICS_VERSION);
				serializer.endTag("", "ClientAnalyticsVersion");
				serializer.endTag("", "ReportInfo");

				// Flushing first writes the serializer's pending markup to the writer, so the raw
				// buffer text lands after ReportInfo and before the closing Report tag. The buffer
				// holds back-to-back Action, Start and End elements with no root of their own, and
				// this wrapper gives the posted body its single root.
				serializer.flush();

				writer.write(string);

				serializer.endTag("", "Report");
				serializer.endDocument();

				report = writer.toString();
			} catch (IOException e) {
				DLog.v("Caught IOException generating report XML");
				return;
			}

			try {
				// The check avoids building a copy of a possibly very large report just for
				// logging.
				if (LOGGING) {
					DLog.v("Sending string (" + report + ")", LOGGING);
				}
			} catch (OutOfMemoryError e) {
				DLog.v("Caught out of memory error printing string");
				e.printStackTrace();
			}

			// Send via HTTP request
			Map<String, String> requestHeaders = new HashMap<String, String>();
			requestHeaders.put("Content-Type", "application/xml");
			requestHeaders.put("Connection", "close");
			// The ticket is read at send time, so it covers every fragment in this report,
			// including fragments queued before it was set.
			if (ycTicket != null) {
				DLog.v("Appending YC ticket to request header");
				requestHeaders.put("X-BelraVel-Ticket", ycTicket);
			}

			// The body is encoded with the platform default charset, which is UTF-8 on Android.
			Connection connection = ConnectionFactory.getConnection(URL_REPORT, ConnectionFactory.RequestMethod.POST,
					report.getBytes(), requestHeaders, null, true, false, false);

			DLog.v("Sent with code [" + connection.code + "]", LOGGING);
			// If failure response, put the unsent actions back at the front of the buffer
			synchronized (preferences) {
				if (connection.code != 200 && connection.code != 500) {
					sendString(string, true);
				}
				// Sent, or back in the buffer: either way it is no longer the in-flight payload
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove(PREF_CURRENT_SENDING);
				editor.commit();
			}
		}

	}

}
