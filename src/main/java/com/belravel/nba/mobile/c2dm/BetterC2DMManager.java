/*
 * Manages this app's push notifications from static state. init loads the notification config XML
 * and saved preferences, builds the tag lists and interceptors, and creates the notification
 * channel, so it must run before any other method. Opting in or out starts
 * RegistrationIntentService. Later, onRegistrationComplete or onRegistrationError reports the
 * outcome, and each settings change posts the device ID, token and enabled tags as JSON to the
 * push server on a background thread. Incoming pushes pass the registration check and every
 * interceptor before prepareMessage decides whether to show a notification, forward it to the
 * geofence service, or drop it.
 */
package com.belravel.nba.mobile.c2dm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.Bus;
import com.belravel.common.android.bus.events.PushNotificationRegistrationEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gcm.RegistrationIntentService;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.push.GeofencedPushIntentService;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BetterC2DMManager
{
	/**
	 * Cached preferences, filled lazily by getPreferences. The first context passed decides which
	 * context opens the file.
	 */
	private static SharedPreferences prefs;

	/**
	 * Set only by init. Almost every method dereferences it, so calls made before init fail.
	 */
	private static Context context;

	/**
	 * Global tag list built from the notifications config, plus the geofenced tag when that is
	 * enabled. init loads each tag's enabled flag from preferences, and setTags reads those flags
	 * when building the server payload.
	 */
	private static NotificationTags tag_data;

	private static String ticker_text;

	private static NotificationManager manager;

	public static boolean HAS_ACKED = false;

	public static boolean HAS_OPTED_IN = false;

	/**
	 * submitSync writes PREF_HAS_GCM_UPGRADE after a successful registering submission but does
	 * not set this field, so the field only changes on the next init.
	 */
	public static boolean HAS_GCM_UPGRADE = false;

	/**
	 * A null or empty value counts as not registered. handleIncomingMessage then drops every push
	 * and isRegistered returns false.
	 */
	public static String REGISTRATION_KEY;

	public static String REGISTRATION_DEVICE_ID;

	public static final String NOTIFICATION_CHANNEL_ID = "YC NOTIFICATION_CHANNEL";

	public static int icon_id;

	private static RegistrationListener listener;

	/**
	 * True from the moment submitToPushServer starts a thread until submitSync has its response.
	 * Calls made during that time return without sending anything.
	 */
	private static volatile boolean submitting;

	public static final String VALUE_DEFAULT = "default";

	public static final String PREF_HAS_ACKED = "Pref Has Acked";

	public static final String PREF_HAS_OPTED_IN = "Pref Has Opted In";

	public static final String PREF_HAS_GCM_UPGRADE = "Pref Has Upgraded to GCM";

	public static final String PREF_REGISTRATION_KEY = "Pref Registration Key";

	public static final String PREF_REGISTRATION_DEVICE_ID = "Pref Registration Device Id";

	public static final String PREFERENCES_FILE_NAME = "C2DM Preferences File Name";

	/**
	 * msg_id is appended to this prefix so each notification's intent has its own action. Intents
	 * that differ only in extras are equal to PendingIntent, so FLAG_UPDATE_CURRENT would
	 * otherwise overwrite an earlier notification's extras.
	 */
	public static final String MESSAGE_INTENT_ACTION_STRING = "com.belravel.nfl.cowboys_";

	/**
	 * Notification ID for the next displayMessage. It starts at 100 and is post-incremented, so
	 * notifications get 100, 101 and so on and do not replace each other.
	 */
	public static int msg_id = 100;

	public static final String FIELD_MESSAGE = "message";

	public static final String FIELD_GAME_ID = "id";

	public static final String FIELD_SOUND = "sound";

	public static final String FIELD_TAG = "tag";

	public static final String FIELD_TYPE = "ycType";

	public static final String FIELD_GEOFENCE_ID = "ycGeofenceId";

	public static final String FIELD_ACTION = "action";

	public static final String FIELD_YC_ALERT = "ycAlert";

	public static final String FIELD_YC_SOUND = "ycSound";

	public static final String COLLAPSE_KEY = "collapse_key";

	public static final String PUSH_ID = "push_id";

	public static final String TEST_TAG_ID = "YC_TEST_4";

	/**
	 * Team tag lists keyed by team TriCode, in the form passed to getTeamTagData. Each tag_id
	 * carries the upper-cased TriCode as a prefix.
	 */
	private static HashMap<String, NotificationTags> teamTagMap;

	public static boolean playerPushEnabled = false;

	/**
	 * Each player adds a tag "P_" + externalId in setTags when playerPushEnabled is set.
	 * addFavoritePlayer and removeFavoritePlayer need this list to be non-null.
	 */
	public static ArrayList<FavoritePlayer> favoritePlayers;

	/**
	 * Element and attribute names read from the IntegrationIgnoreExtras config node by
	 * NotificationConfigInterceptor and IntegrationPushFilter.
	 */
	private static final String INTEGRATION_IGNORE_NODE = "IntegrationIgnoreExtras";

	private static final String INTEGRATION_IGNORE_ITEM_NODE = "Item";

	private static final String INTEGRATION_IGNORE_EXTRA_ATTR_NAME = "ExtraName";

	private static final String INTEGRATION_IGNORE_EXTRA_ATTR_INTEGRATION = "Integration";

	private static final String INTEGRATION_IGNORE_EXTRA_VALUE_NODE = "Value";

	/**
	 * Checked in insertion order by isPushIntercepted. Because PushInterceptor equality is by
	 * name, registering a second interceptor with an existing name is ignored.
	 */
	private static ArrayList<PushInterceptor> pushInterceptors = new ArrayList<>();

	public static final String GEOFENCED_PUSH_TAG = "GEOFENCED_PUSH";

	public enum C2DMCode
	{
		REGISTRATION_SUCCESS, UNREGISTRATION_SUCCESS, REGISTRATION_ERROR_GENERAL, UNREGISTRATION_ERROR_GENERAL, REGISTRATION_ERROR_DEVICE_ID
	};

	public static String icon;

	/**
	 * The order matters here. Interceptors and the geofenced tag are added before preferences are
	 * read, so the tag-enabling loop also covers the geofenced tag. teamTagMap is built before
	 * optIn can trigger a submission that reads it.
	 */
	public static void init(Context con)
	{
		DLog.v( Config.APP_ID );
		BetterC2DMManager.context = con;

		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Node notifications_node = NodeFactory.nodeFromRawXmlResource(context, R.raw.notifications_config);

		BetterC2DMManager.icon = notifications_node.getTextForChild("Icon");

		BetterC2DMManager.icon_id = R.drawable.app_push;

		BetterC2DMManager.ticker_text = notifications_node.getTextForChild("TickerText");

		BetterC2DMManager.tag_data = new NotificationTags(notifications_node);

		// registerPushInterceptor skips an interceptor whose name is already registered, so
		// running init twice does not add a second DefaultPushInterceptor.
		if (notifications_node.getBooleanChildWithName("AddDefaultInterceptor"))
		{
			registerPushInterceptor(new DefaultPushInterceptor());
		}

		if (notifications_node.hasChildWithName(INTEGRATION_IGNORE_NODE))
		{
			registerPushInterceptor(new NotificationConfigInterceptor(
			        notifications_node.getChildWithName(INTEGRATION_IGNORE_NODE)));
		}

		// The geofenced tag's pref_string is PREF_GEOFENCED_PUSH_ENABLED, so the loop below gives
		// it the same stored value that prepareMessage later checks.
		if (Config.GEOFENCED_PUSH_ENABLED)
			BetterC2DMManager.tag_data.add(getGeofencedTag());

		getPreferences(context);

		BetterC2DMManager.REGISTRATION_KEY = prefs.getString(PREF_REGISTRATION_KEY, null);

		BetterC2DMManager.REGISTRATION_DEVICE_ID = prefs.getString(PREF_REGISTRATION_DEVICE_ID, null);

		BetterC2DMManager.HAS_ACKED = prefs.getBoolean(PREF_HAS_ACKED, false);

		BetterC2DMManager.HAS_OPTED_IN = prefs.getBoolean(PREF_HAS_OPTED_IN, false);

		BetterC2DMManager.HAS_GCM_UPGRADE = prefs.getBoolean(PREF_HAS_GCM_UPGRADE, false);

		for (NotificationTag tag : tag_data)
		{
			// When nothing is stored, the fallback is tag.hidden, not enabled_by_default. A hidden
			// tag with no saved value starts enabled; a visible one starts disabled.
			tag.enabled = prefs.getBoolean(tag.pref_string, tag.hidden);
		}

		teamTagMap = getTeamTagMap(context);

		//Upgrade this device to GCM
		if (BetterC2DMManager.REGISTRATION_KEY != null && !HAS_GCM_UPGRADE)
		{
			DLog.v("ACME C2DM Manager", "Detected a  C2DM device, REGISTERING FOR GCM");
			BetterC2DMManager.optIn(true, null);

		}
		else
		{
			DLog.v("ACME C2DM Manager", "Device either already GCM upgraded or not enabled for push");
		}

		// Notification channels exist only from API 26. Calling createNotificationChannel again
		// with the same ID updates the name and description but keeps any importance the user has
		// changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.notification_channel_name);
			String description = context.getString(R.string.notification_channel_description);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
			channel.setDescription(description);
			manager.createNotificationChannel(channel);
		}

	}

	/**
	 * Rebuilds tags only for teams whose Id has a saved preference. The saved value is a
	 * comma-separated list of prefixed tag IDs written by getTagStringForTeam. For example, with
	 * TriCode "abc" and a stored "ABC_GAME", the config tag "GAME" becomes "ABC_GAME" and is
	 * enabled, while "NEWS" becomes "ABC_NEWS" and is disabled.
	 */
	private static HashMap<String, NotificationTags> getTeamTagMap(Context con)
	{
		HashMap<String, NotificationTags> ret = new HashMap<>();

		getPreferences(con);

		List<Node> teams_config_nodes = ConfigLoader.retrieveConfig("teams_d").getChildrenWithName("Team");
		for (Node team_node : teams_config_nodes)
		{
			if (prefs.contains(team_node.getAttributeWithName("Id")))
			{
				DLog.v("ACME C2DM Manager", "Found tags for: " + team_node.getAttributeWithName("FullName"));
				String team_enabled_tags = prefs.getString(team_node.getAttributeWithName("Id"), "");
				// An empty stored value splits into a single empty string, which matches no tag,
				// so every tag for that team ends up disabled.
				List<String> tag_list = Arrays.asList(team_enabled_tags.split(","));

				NotificationTags team_tags = new NotificationTags(NodeFactory.nodeFromRawXmlResource(con,
				        R.raw.team_notifications_config));
				String tri_code = team_node.getAttributeWithName("TriCode");

				for (NotificationTag tag : team_tags)
				{
					// The prefix must be applied before the contains check because the stored list
					// holds prefixed IDs.
					tag.tag_id = tri_code.toUpperCase(Locale.ENGLISH) + "_" + tag.tag_id;
					tag.enabled = tag_list.contains(tag.tag_id);
					DLog.v("ACME C2DM Manager", "Tag " + tag.tag_id + " enabled? " + tag.enabled);
				}

				ret.put(tri_code, team_tags);
			}
		}

		return ret;
	}

	/**
	 * The first context passed is the one used; later calls return the cached instance.
	 */
	private static SharedPreferences getPreferences(Context ctx)
	{
		if (prefs == null)
			prefs = ctx.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

		return prefs;
	}

	/**
	 * Rereads the token from preferences, where the registration flow stores it. When opting in, a
	 * missing device ID is created first; if getDeviceId returns null, nothing is submitted and no
	 * event is posted. The bus event is posted right after the background submission starts,
	 * before the server answers, and even if submitToPushServer skipped because a submission was
	 * already running.
	 */
	public static void onRegistrationComplete(boolean opt_in)
	{
		REGISTRATION_KEY = getPreferences(context).getString(PREF_REGISTRATION_KEY, null);

		if (opt_in)
		{
			if (REGISTRATION_DEVICE_ID == null)
			{
				REGISTRATION_DEVICE_ID = getDeviceId();
				if (REGISTRATION_DEVICE_ID == null)
				{
					return;
				}
			}
			submitToPushServer(true);
			Bus.getBus(true).post(new PushNotificationRegistrationEvent(REGISTRATION_KEY, REGISTRATION_DEVICE_ID));
		}
		else
		{
			if (listener != null)
			{
				listener.onRegistrationSuccess(C2DMCode.UNREGISTRATION_SUCCESS);
			}

			// UNREGISTER FROM OUR SERVER ALSO!
			final Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					registerOptOut();
				}
			});
			t.start();
		}
	}

	/**
	 * Builds the same fields as submitSync except tags and posts them to the opt-out path. It does
	 * not touch the submitting flag, so it can overlap a running submitSync.
	 */
	private static void registerOptOut()
	{
		String registration_id = REGISTRATION_DEVICE_ID;
		String app_id = context.getString(R.string.app_id);
		String version = context.getString(R.string.app_push_server_version);
		String token = REGISTRATION_KEY;

		DLog.v("ACME C2DM Manager", "calling setTags()");
		JSONObject obj = new JSONObject();
		// In org.json, putting a null value removes the key instead of storing null. A missing
		// device ID or token is therefore left out of the JSON rather than sent as null.
		try
		{
			obj.put("id", registration_id);
		}
		catch (JSONException e1)
		{
		}
		try
		{
			obj.put("platform", "ANDROID");
		}
		catch (JSONException e1)
		{
		}
		try
		{
			obj.put("app_id", app_id);
		}
		catch (JSONException e1)
		{
		}
		try
		{
			obj.put("version", version);
		}
		catch (JSONException e1)
		{
		}
		try
		{
			DLog.v("ACME C2DM Manager", "token being added: " + token);
			obj.put("token", token);
		}
		catch (JSONException e1)
		{
			DLog.v("Caught exception putting token: " + e1.getMessage());
		}

		try
		{
			if (context != null)
			{
				String install_id = AnalyticsManager.getUserId(context);
				obj.put("install_id", install_id);
			}
		}
		catch (JSONException e)
		{
			DLog.v("Caught exception adding install_id" + e.getMessage());
		}

		try
		{
			obj.put("vendor_id", AnalyticsManager.advertisingId);
		}
		catch (JSONException e)
		{
			DLog.v("Caught exception adding vendor_id" + e.getMessage());
		}

		try
		{
			obj.put("YID", AnalyticsManager.yinzId);
		}
		catch (JSONException e)
		{
			DLog.v("Caught exception adding YID " + e.getMessage());
		}

		DLog.v("ACME C2DM Manager", "JSON object: " + obj.toString());
		ConnectionFactory.getConnection(
		        context.getResources().getString(R.string.push_server_url)
		                + context.getResources().getString(R.string.PUSH_PATH_OPTOUT), ConnectionFactory.RequestMethod.POST, obj
		                .toString().getBytes(), null, null, true, false, false);
	}

	/**
	 * Puts the opt-in flag back to the opposite of what optIn stored. A failed opt-in sets it to
	 * false and reports REGISTRATION_ERROR_GENERAL; a failed opt-out sets it back to true and
	 * reports UNREGISTRATION_ERROR_GENERAL. This works only because optIn saves the flag before
	 * the service runs.
	 */
	public static void onRegistrationError()
	{
		if (HAS_OPTED_IN)
		{
			BetterC2DMManager.setOptIn(false);
			if (listener != null)
			{
				listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_GENERAL);
			}
		}
		else
		{
			BetterC2DMManager.setOptIn(true);
			if (listener != null)
			{
				listener.onRegistrationError(C2DMCode.UNREGISTRATION_ERROR_GENERAL);
			}
		}
	}

	public static boolean isRegistered()
	{
		return REGISTRATION_KEY != null && REGISTRATION_KEY.length() > 0;
	}

	public static void handleIncomingMessage(Context ctx, Intent intent)
	{
		DLog.v("Received message: tag: " + intent.getStringExtra("tag"));

		if (REGISTRATION_KEY == null || REGISTRATION_KEY.length() == 0)
		{
			DLog.v("Received message, but registration key is null, so do not display message.");
		}
		else
		{
			// Any interceptor returning true drops the push. Every interceptor still runs, as
			// isPushIntercepted explains.
			if (isPushIntercepted(intent))
				return;

			prepareMessage(ctx, intent);
		}
	}

	/**
	 * The flag is saved before the service starts so that onRegistrationError can tell whether an
	 * opt-in or an opt-out failed. The callback becomes the shared listener used for later
	 * results.
	 */
	public static void optIn(boolean enable, RegistrationListener callback)
	{
		setOptIn(enable);
		if (enable)
		{
			DLog.v("ACME C2DM Manager", "Registering with google push server");
			register(context, callback);
		}
		else
		{
			DLog.v("ACME C2DM Manager", "UNregistering with google push server");
			unregister(context, callback);
		}
	}

	public static NotificationTags getTagData()
	{
		return tag_data;
	}

	/**
	 * For a team with no saved preference, this builds its tags from the team config with the
	 * TriCode prefix and caches them. Later update calls and getTagStringForTeam then work on
	 * these same objects.
	 */
	public static NotificationTags getTeamTagData(String triCode)
	{
		NotificationTags tags = teamTagMap.get(triCode);
		if (tags == null)
		{
			tags = new NotificationTags(NodeFactory.nodeFromRawXmlResource(context,
			        R.raw.team_notifications_config));
			for (NotificationTag tag : tags)
			{
				tag.tag_id = triCode.toUpperCase(Locale.ENGLISH) + "_" + tag.tag_id;
			}

			teamTagMap.put(triCode, tags);
		}

		return tags;
	}

	public static NotificationTag getTag(String tag_id)
	{
		return tag_data.getTag(tag_id);
	}

	/**
	 * tag_id must exist in tag_data, because the looked-up tag is dereferenced. The submission
	 * reads the in-memory enabled flag, so it does not wait for the asynchronous apply to finish
	 * writing.
	 */
	public static void updateSetting(String tag_id, boolean enable, RegistrationListener callback)
	{
		NotificationTag tag = tag_data.getTag(tag_id);
		tag.enabled = enable;
		listener = callback;
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(tag.pref_string, enable);
		editor.apply();
		submitToPushServer(false); // register with the push server!
	}

	@SuppressLint("CommitPrefEdits")
	public static void updateTeamSetting(String triCode, String pref_string, String tag_id, boolean enable,
	        RegistrationListener callback)
	{
		DLog.v("ACME C2DM Manager", "updateSetting for tag: " + tag_id + " enable: " + enable);
		// The enabled flag is set on the tag found in the global tag_data, but the saved string
		// comes from teamTagMap's entry for triCode. That entry must already exist, for example
		// from getTeamTagData.
		NotificationTag tag = tag_data.getTag(tag_id);
		tag.enabled = enable; // used for the push server

		listener = callback;

		SharedPreferences.Editor editor = getPreferences(context).edit();

		String data = getTagStringForTeam(triCode);
		DLog.v("ACME C2DM Manager", "Tags for " + triCode + ": " + data);
		// commit writes synchronously, so the team string is on disk before the background
		// submission starts.
		editor.putString(pref_string, data);
		editor.commit();
		submitToPushServer(false); // register with the push server!
	}

	public static void addFavoritePlayer(FavoritePlayer player, RegistrationListener callback)
	{
		// The list changes even when the user is not opted in. It is then sent with the next
		// submission that happens while opted in.
		favoritePlayers.add(player);
		listener = callback;
		if (HAS_OPTED_IN)
			submitToPushServer(false); // register with the push server!
	}

	public static void removeFavoritePlayer(FavoritePlayer player, RegistrationListener callback)
	{
		favoritePlayers.remove(player);
		listener = callback;
		if (HAS_OPTED_IN)
			submitToPushServer(false); // register with the push server!
	}

	public static void addRemovePlayerPush()
	{
		if (HAS_OPTED_IN)
			submitToPushServer(false); // register with the push server!
	}

	/**
	 * Joins the enabled tag IDs of one team. For example, ABC_GAME enabled and ABC_NEWS disabled
	 * gives "ABC_GAME"; no enabled tags gives "". The triCode must have an entry in teamTagMap.
	 */
	private static String getTagStringForTeam(String triCode)
	{
		List<String> tags = new ArrayList<>();
		for (NotificationTag tag : teamTagMap.get(triCode))
		{
			if (tag.enabled)
			{
				tags.add(tag.tag_id);
			}
		}
		return TextUtils.join(",", tags);
	}

	/**
	 * tag_ids and enable are parallel arrays; enable must be at least as long as tag_ids. All
	 * preference writes go in a single apply, followed by one submission.
	 */
	public static void updateSetting(String[] tag_ids, boolean[] enable, RegistrationListener callback)
	{
		listener = callback;

		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (int i = 0; i < tag_ids.length; i++)
		{
			NotificationTag tag = tag_data.getTag(tag_ids[i]);
			tag.enabled = enable[i];
			editor.putBoolean(tag.pref_string, enable[i]);
		}
		editor.apply();
		submitToPushServer(false); // register with the push server!
	}

	/**
	 * Unlike the single-tag team overload, this writes one boolean per tag under its pref_string
	 * rather than the comma-separated team string, and it looks the tags up in tag_data.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void updateTeamSetting(String triCode, String[] tag_ids, boolean[] enable, RegistrationListener callback)
	{
		listener = callback;

		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (int i = 0; i < tag_ids.length; i++)
		{
			NotificationTag tag = tag_data.getTag(tag_ids[i]);
			tag.enabled = enable[i];
			editor.putBoolean(tag.pref_string, enable[i]);
		}
		editor.commit();

		submitToPushServer(false); // register with the push server!
	}

	private static void register(Context ctx, RegistrationListener callback)
	{
		DLog.v("ACME C2DM Manager", "Initilaizing intent for google push service");
		listener = callback;

		Intent regIntent = new Intent(ctx, RegistrationIntentService.class);
		regIntent.putExtra(RegistrationIntentService.EXTRA_REGISTER, true);
		ctx.startService(regIntent);
	}

	/**
	 * Clears enabled flags only in memory. The saved per-tag preferences stay, so the next init
	 * restores them.
	 */
	private static void unregister(Context ctx, RegistrationListener callback)
	{
		listener = callback;
		for (NotificationTag tag : tag_data)
			tag.enabled = false;

		// DO THE UNREGISTRATION STUFF!
		Intent regIntent = new Intent(ctx, RegistrationIntentService.class);
		regIntent.putExtra(RegistrationIntentService.EXTRA_UNREGISTER, true);
		ctx.startService(regIntent);
	}

	/**
	 * Derives a name-based UUID from the ANDROID_ID bytes, so the same ANDROID_ID always gives the
	 * same UUID. The result is saved with commit so later sessions reuse it.
	 */
	public static String getDeviceId()
	{
		String android_id = Settings.Secure.getString(context.getContentResolver(),
		        Settings.Secure.ANDROID_ID);

		UUID uuid = null;
		try
		{
			// The listed ID value is rejected: the listener receives REGISTRATION_ERROR_DEVICE_ID,
			// nothing is stored, and the caller gets null.
			if ("9774d56d682e549c".equals(android_id))
			{
				// Push Notifications don't work on this device, the user may have a custom rom
				notifyUserBadId();
				return null;
			}

			// Use a Java UUID to provide a unique identifier for this device for push
			uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
			if (uuid == null)
				return null;

		}
		catch (UnsupportedEncodingException e)
		{
			// This should never occur. Nothing we can do.
			notifyUserBadId();
			return null;
		}

		// Save the UUID so it is consistent over multiple push sessions
		getPreferences(context).edit().putString(PREF_REGISTRATION_DEVICE_ID, uuid.toString()).commit();

		return uuid.toString();
	}

	private static void setOptIn(boolean enable)
	{
		HAS_OPTED_IN = enable;
		final SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(PREF_HAS_OPTED_IN, enable);
		editor.apply();
	}

	private static void notifyUserBadId()
	{
		if (listener != null)
		{
			listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_DEVICE_ID);
		}
	}

	/**
	 * synchronized makes the check and set of submitting atomic across threads. A call that
	 * arrives while a submission is in flight is dropped, not queued.
	 */
	private static synchronized void submitToPushServer(final boolean register)
	{
		// dont submit if already submitting!
		if (submitting)
		{
			DLog.v("ACME C2DM Manager", "Found to be Submitting and returning");
			return;
		}

		submitting = true;

		// must be in BG thread
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				DLog.v("ACME C2DM Manager", "Submit to ACME push server: registering: " + register);
				submitSync(register);
			}
		};

		t.start();
	}

	/**
	 * Sends the same JSON twice. The opt-in post's result is not checked; the register post's
	 * response code alone decides success. A registering submission that fails also clears the
	 * opt-in flag.
	 */
	@SuppressLint("CommitPrefEdits")
	private static void submitSync(boolean registering)
	{
		final String registration_id = REGISTRATION_DEVICE_ID;
		final String app_id = context.getString(R.string.app_id);
		final String version = context.getString(R.string.app_push_server_version);
		final String token = REGISTRATION_KEY;

		DLog.v("ACME C2DM Manager", "calling setTags()");
		// Tags are gathered when the thread runs, not when submitToPushServer was called, so
		// changes made in between are included.
		final String tags = setTags();

		JSONObject obj = new JSONObject();
		try
		{
			obj.put("id", registration_id);
		}
		catch (JSONException e1)
		{
		}
		try
		{
			obj.put("platform", "ANDROID");
		}
		catch (JSONException e1)
		{
		}
		try
		{
			obj.put("app_id", app_id);
		}
		catch (JSONException e1)
		{
		}
		try
		{
			obj.put("version", version);
		}
		catch (JSONException e1)
		{
		}
		try
		{
			DLog.v("ACME C2DM Manager", "token being added: " + token);
			obj.put("token", token);
		}
		catch (JSONException e1)
		{
			DLog.v("Caught exception putting token: " + e1.getMessage());
		}
		try
		{
			obj.put("tags", tags);
		}
		catch (JSONException ignored)
		{
		}

		try
		{
			if (context != null)
			{
				String install_id = AnalyticsManager.getUserId(context);
				obj.put("install_id", install_id);
			}
		}
		catch (JSONException e)
		{
			DLog.v("Caught exception adding install_id" + e.getMessage());
		}

		try
		{
			obj.put("vendor_id", AnalyticsManager.advertisingId);
		}
		catch (JSONException e)
		{
			DLog.v("Caught exception adding vendor_id" + e.getMessage());
		}

		try
		{
			obj.put("YID", AnalyticsManager.yinzId);
		}
		catch (JSONException e)
		{
			DLog.v("Caught exception adding YID " + e.getMessage());
		}

		DLog.v("ACME C2DM Manager", "JSON object: " + obj.toString());
		ConnectionFactory.getConnection(
		        context.getResources().getString(R.string.push_server_url)
		                + context.getResources().getString(R.string.PUSH_PATH_OPTIN), ConnectionFactory.RequestMethod.POST, obj
		                .toString().getBytes(), null, null, true, false, false);
		Connection con = ConnectionFactory.getConnection(
		        context.getResources().getString(R.string.push_server_url)
		                + context.getResources().getString(R.string.PUSH_PATH_REGISTER), ConnectionFactory.RequestMethod.POST, obj
		                .toString().getBytes(), null, null, false);

		DLog.v("ACME C2DM Manager", "Sent to server, returned code: [ " + con.code + " ]");

		// Cleared before the listener callbacks run, so a callback can start a new submission. A
		// 200 response counts as success; any other code counts as failure.
		submitting = false;
		if (con.code == 200)
		{
			if (registering)
			{
				DLog.v("ACME C2DM Manager", "Successful GCM registration");
				SharedPreferences.Editor editor = getPreferences(context).edit();
				editor.putBoolean(PREF_HAS_GCM_UPGRADE, true);
				editor.commit();

				if (listener != null)
					listener.onRegistrationSuccess(C2DMCode.REGISTRATION_SUCCESS);
			}
			else
			{
				if (listener != null)
					listener.onSettingsUpdateSuccess();
			}
		}
		else
		{
			DLog.v("ACME C2DM Manager", "Error submitting to server: code: [ " + con.code + " ]");
			if (registering)
			{
				setOptIn(false);
				if (listener != null)
					listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_GENERAL);
			}
			else if (listener != null)
			{
				listener.onSettingsUpdateError();
			}
		}
	}

	/**
	 * isTest marks this tag so that setTags never sends it to the server.
	 */
	private static NotificationTag getTestTag()
	{
		NotificationTag tag = new NotificationTag();
		tag.pref_string = "Pref Test";
		tag.description = "Test";
		tag.tag_id = TEST_TAG_ID;
		tag.enabled_by_default = true;
		tag.exclusive_id = "";
		tag.hidden = false;
		tag.isTest = true;

		return tag;
	}

	/**
	 * Shares its preference key with the flag prepareMessage reads, so turning this tag off stops
	 * geofenced pushes from being forwarded. setTags never sends this tag to the server.
	 */
	private static NotificationTag getGeofencedTag()
	{
		NotificationTag tag = new NotificationTag();
		tag.pref_string = PREF_GEOFENCED_PUSH_ENABLED;
		tag.description = context.getString(R.string.geopush_notification_category_name);
		tag.tag_id = GEOFENCED_PUSH_TAG;
		tag.enabled_by_default = true;
		tag.exclusive_id = "";
		tag.hidden = false;

		return tag;
	}

	public static final String PREF_GEOFENCED_PUSH_ENABLED = "Pref Geofenced Push Enabled";

	/**
	 * Example: global tags A enabled, B disabled, the test tag enabled and the geofenced tag
	 * enabled give "A". When the team check passes, enabled team tag ABC_GAME and favorite player
	 * 123 extend this to "A,ABC_GAME,P_123".
	 */
	private static String setTags()
	{
		List<String> enabled_tags = new ArrayList<>();

		for (NotificationTag tag : tag_data)
		{
			if (tag.enabled && !tag.isTest && !GEOFENCED_PUSH_TAG.equals(tag.tag_id))
				enabled_tags.add(tag.tag_id);
		}

		// get team tags
		if (Config.isNBADLeagueApp())
		{
			for (NotificationTags team_tags : teamTagMap.values())
			{
				for (NotificationTag tag : team_tags)
				{
					if (tag.enabled)
						enabled_tags.add(tag.tag_id);
				}
			}

			// get favorite player tags
			if (playerPushEnabled)
			{
				// Loops over a copy made by the ArrayList constructor, so add or remove calls on
				// the shared list do not change the list being iterated.
				for (FavoritePlayer player : new ArrayList<>(favoritePlayers))
				{
					enabled_tags.add("P_" + player.externalId);
				}
			}
		}

		String ret = TextUtils.join(",", enabled_tags);
		DLog.v("ACME C2DM Manager", "Set tags to be: " + ret);
		return ret;
	}

	/**
	 * Reads the push fields from the intent: message (may be null), id, sound, tag, action and push_id.
	 * Typed pushes are only displayed when the type is "Default"; "GEO-1" pushes with a geofence id are
	 * handed to the GeofencedPushIntentService when geofenced push is enabled.
	 */
	private static void prepareMessage(Context cont, Intent intent)
	{
		//extract the properties
		String message = intent.getStringExtra(FIELD_MESSAGE);
		if (message == null)
		{
			message = "";
		}
		String gameId = intent.getStringExtra(FIELD_GAME_ID);
		String sound = intent.getStringExtra(FIELD_SOUND);
		String tag = intent.getStringExtra(FIELD_TAG);
		String action = intent.getStringExtra(FIELD_ACTION);
		String push_id = intent.getStringExtra(PUSH_ID);

		String type = intent.getStringExtra(FIELD_TYPE);
		String geofence_id = intent.getStringExtra(FIELD_GEOFENCE_ID);

		// Traced cases: no ycType shows the notification; "Default" shows it; "GEO-1" with a
		// geofence ID is forwarded when the preference is true and is then dropped by the check
		// below, since it is not "Default"; any other type is dropped.
		if (!TextUtils.isEmpty(type))
		{
			if ("GEO-1".equals(type))
			{
				if (!TextUtils.isEmpty(geofence_id))
				{
					DLog.v("GEOFENCE", "Type GEO-1");

					DLog.v(
					        "GEOFENCE",
					        "push_id: " + push_id + " \tgeofenceId: " + geofence_id + "\ttag: " + tag
					                + "\tmessage: " + message);
							// With no stored value, the push is not forwarded.
							SharedPreferences pushPref = cont.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

							boolean geofencedPushEnabled = pushPref.getBoolean(PREF_GEOFENCED_PUSH_ENABLED, false);

							if(geofencedPushEnabled){
							Intent geoFencedPushIntent = new Intent(cont, GeofencedPushIntentService.class);
							// All original extras are copied, so the geofence service gets the
							// same fields as this intent.
							geoFencedPushIntent.putExtras(intent.getExtras());
							cont.startService(geoFencedPushIntent);
							}
				}
			}

			if (!"Default".equals(type))
			{
				DLog.v("GEOFENCE", "Returning because message type is not default");
				return;
			}
		}

		displayMessage(cont, message, gameId, sound, tag, action, push_id);
	}

	/**
	 * Displays the message
	 */
	@SuppressLint("MissingPermission")
	@SuppressWarnings("deprecation")
	public static void displayMessage(Context cont, String message, String gameId, String sound, String tag, String action, String push_id)
	{
		DLog.v("Message info: message: " + message + " gameId: " + gameId + " sound: " + sound + " tag: " + tag
		        + " action: " + action);

		// check for custom icon
		int icon = ResourceCache.retrieveDrawableResourceId(cont, BetterC2DMManager.icon);
		int accent = BetterC2DMManager.context.getResources().getColor(R.color.team_primary);

		DLog.v("Message to be tokenized: " + message);
		DLog.v("Index of new line" + message.indexOf("\\n"));
		DLog.v("Index of carriage return" + message.indexOf("\\r"));

		// getLines splits on the two-character text backslash-n, not on a real newline. For
		// example, "Goal\\nSee score" gives the content text "Goal". The dialog intent still
		// receives the full message.
		String[] lines = NotificationUtils.getLines(message);
		String firstLine = "";
		if (lines.length > 0) {
			if (lines[0].length() > 0)
				firstLine = lines[0];
			else
				firstLine = cont.getResources().getString(R.string.push_app_name);
		}
		if (lines.length > 1)
			NotificationUtils.getStringForMessage(lines, ' ');

		// show message dialog for push
		Intent intent = new Intent(context, StatusNotificationDialogActivity.class);
		intent.putExtra(StatusNotificationDialogActivity.EXTRA_MESSAGE, message);
		intent.putExtra(StatusNotificationDialogActivity.EXTRA_ACTION, action);
		intent.putExtra("notification dialog extra push id", push_id);
		intent.setAction(MESSAGE_INTENT_ACTION_STRING + msg_id);
		// Android 12 and later require a mutability flag on PendingIntents; this one is immutable.
		// Request code 0 is the same for every notification, so the unique action is what keeps
		// these intents apart.
		PendingIntent piIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
		boolean use_default_sound = true;

		// Example: "Horn.MP3" is lower-cased, cut at its last dot and looked up as raw resource
		// "horn". If found, that resource URI is used. "default", or any name without a dot, or a
		// name with no matching resource, keeps the default sound.
		if (sound != null && sound.length() > 0)
		{
			// if sound string is default or no matching raw resource exists, use the default sound
			int dot_index = sound.lastIndexOf(".");
			String raw_res_name = sound.toLowerCase(Locale.US);

			int custom_sound_res = 0;
			if (dot_index != -1)
				custom_sound_res = ResourceCache.retrieveRawResourceId(context, raw_res_name.substring(0, dot_index));

			if (!raw_res_name.equals(VALUE_DEFAULT) && dot_index != -1 && custom_sound_res > 0)
			{
				String soundUri = "android.resource://" + context.getPackageName() + "/" + custom_sound_res;
				DLog.v("Retrieve custom push sound: " + soundUri);
				builder.setSound(Uri.parse(soundUri));
				use_default_sound = false;
			}
		}

		// Lights and vibration are always requested. On API 26 and later the channel's own
		// settings decide these instead.
		int defaults = NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE;
		if (use_default_sound)
			defaults |= NotificationCompat.DEFAULT_SOUND;

		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(firstLine);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(firstLine));
		builder.setContentIntent(piIntent);
		builder.setSmallIcon(R.drawable.app_push);

		if (accent != 0)
			builder.setColor(accent);

		builder.setDefaults(defaults);
		builder.setAutoCancel(true);
		builder.setNumber(0);

		// Checked only after the builder is configured, just before posting the notification.
		if (BetterC2DMManager.manager == null)
			throw new IllegalStateException("Must init() BetterC2DMManager");

		BetterC2DMManager.manager.notify(BetterC2DMManager.msg_id++, builder.build());
	}

	/**
	 * Uses PushInterceptor.equals, so two interceptors with the same name count as duplicates and
	 * the later one is ignored.
	 */
	public static void registerPushInterceptor(PushInterceptor intercept)
	{
		DLog.v( "registering  push inteceptor: " + intercept);
		if (pushInterceptors == null)
			pushInterceptors = new ArrayList<PushInterceptor>();

		if (!pushInterceptors.contains(intercept))
			pushInterceptors.add(intercept);
	}

	public static void unregisterPushInterceptor(PushInterceptor intercept)
	{
		if (pushInterceptors != null && pushInterceptors.contains(intercept))
			pushInterceptors.remove(intercept);
	}

	/**
	 * Every interceptor runs even after one returns true, so each one sees every push. The result
	 * is the logical OR of all their answers.
	 */
	private static boolean isPushIntercepted(Intent intent)
	{
		// loop over interceptors, if any return true, return true. otherwise, return false.
		boolean ret = false;

		if (pushInterceptors != null && pushInterceptors.size() > 0)
		{
			for (PushInterceptor intercept : pushInterceptors)
			{
				DLog.v( "checking push interceptor: " + intercept);
				boolean intercepted = intercept.intercept(intent);
				DLog.v( "push interceptor: " + intercept + " returned " + intercepted);

				if (!ret)
					ret = intercepted;// but keep going because we want to call all interceptors
			}
		}

		DLog.v( "isPushIntercepted returning " + ret);
		return ret;
	}

    /**
     * A tag added after init keeps whatever enabled state the caller set, since the loop that
     * loads preferences has already run. setTags sends it when it is enabled.
     */
    public static void addIntegrationPushTag(NotificationTag integrationTag)
    {
        tag_data.add(integrationTag);
    }

	/**
	 * Maps each configured extra name to its filter. If two Item nodes share an ExtraName, the
	 * later one replaces the earlier.
	 */
	private static class NotificationConfigInterceptor extends PushInterceptor
	{
		HashMap<String, IntegrationPushFilter> configExtras = new HashMap<>();

		public NotificationConfigInterceptor(Node extraNode)
		{
			super("NotificationConfigInterceptor");

			List<Node> items = extraNode.getChildrenWithName(INTEGRATION_IGNORE_ITEM_NODE);
			for (Node itemNode : items)
			{
				DLog.v("Adding ignored extra: "
				        + itemNode.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_NAME) + "for integration: "
				        + itemNode.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_INTEGRATION));
				IntegrationPushFilter filter = new IntegrationPushFilter(itemNode);
				configExtras.put(filter.getKey(), filter);
			}
		}

		/**
		 * Example: an item with ExtraName "src" and values "x" and "y" intercepts src="x" but lets
		 * src="z" through to the other filters. An item with no values intercepts any intent that
		 * has the extra. Values are compared through toString, so an int extra 5 matches "5".
		 */
		@Override
		public boolean intercept(Intent intent)
		{
			// iterate over extras. return true at first matching extra found.
			for (String extra : configExtras.keySet())
			{
				if (intent.hasExtra(extra))
				{
					IntegrationPushFilter filter = configExtras.get(extra);
					// if we have values, check them. otherwise, just return true.
					if (filter.hasValues())
					{
						String value = intent.getExtras().get(extra).toString();
						if (filter.hasValue(value))
							return true;
						continue;
					}

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * values stays null when the item has no Value children, and hasValues treats that the same as
	 * an empty list.
	 */
	private static class IntegrationPushFilter
	{

		private String key;

		public ArrayList<String> values;

		public IntegrationPushFilter(Node itemNode)
		{
			this.key = itemNode.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_NAME);

			if (itemNode.hasChildWithName(INTEGRATION_IGNORE_EXTRA_VALUE_NODE))
			{
				this.values = new ArrayList<>();
				List<Node> valueNodes = itemNode.getChildrenWithName(INTEGRATION_IGNORE_EXTRA_VALUE_NODE);

				for (Node vnode : valueNodes)
				{
					this.values.add(vnode.text);
				}
			}
		}

		public String getKey()
		{
			return this.key;
		}

		public boolean hasValues()
		{
			return this.values != null && this.values.size() > 0;
		}

		public boolean hasValue(String value)
		{
			if (!hasValues())
				return false;

			return values.contains(value);
		}
	}

	/**
	 * Intercepts, and so drops, every push whose collapse_key differs from Config.APP_ID. A push
	 * with no collapse_key is also dropped, because equals(null) is false.
	 */
	private static class DefaultPushInterceptor extends PushInterceptor
	{
		public DefaultPushInterceptor()
		{
			super("DefaultPushInterceptor");
		}

		@Override
		public boolean intercept(Intent intent)
		{
			DLog.v( "DefaultPushInterceptor checking intent: " + intent);
			String collapseKey = intent.getStringExtra(COLLAPSE_KEY);
			DLog.v( "DefaultPushInterceptor intent has value: " + collapseKey + " for extra: "
			        + COLLAPSE_KEY);
			return !Config.APP_ID.equals(collapseKey);
		}
	}

	/**
	 * Identity is the name alone, with null treated as "". This keeps equals and hashCode
	 * consistent for the contains checks in register and unregister.
	 */
	public static abstract class PushInterceptor
	{
		private String name;

		public PushInterceptor(String name)
		{
			this.name = name;
		}

		@Override
		public boolean equals(Object obj)
		{
			boolean ret = false;

			if (obj != null & obj instanceof PushInterceptor)
			{
				PushInterceptor cmp = (PushInterceptor) obj;
				String name1 = this.name == null ? "" : this.name;
				String name2 = cmp.name == null ? "" : cmp.name;
				ret = name1.equals(name2);
			}

			return ret;
		}

		@Override
		public int hashCode()
		{
			return (this.name == null ? "" : this.name).hashCode();
		}

		public abstract boolean intercept(Intent intent);
	}

	/**
	 * Registration callbacks come from optIn flows, onRegistrationError, notifyUserBadId and
	 * registering submissions; settings callbacks come from non-registering submissions.
	 */
	public interface RegistrationListener
	{
		void onRegistrationSuccess(C2DMCode doneCode);

		void onRegistrationError(C2DMCode doneCode);

		void onSettingsUpdateSuccess();

		void onSettingsUpdateError();
	}

	public static class NotificationUtils
	{
		/**
		 * Returns one more element than the number of backslash-n sequences. Example: "a\\nb\\n"
		 * gives "a", "b" and "", and an empty message gives a single "", so the result is never
		 * empty.
		 */
		public static String[] getLines(String msg)
		{
			int numLines = getCount(msg, "\\n");
			DLog.v("Count: " + numLines);
			String[] lines = new String[numLines + 1];
			int newlinepos = 0;
			int newlinelen = "\\n".length();

			String messageRemaining = msg;
			for (int i = 0; i < numLines; i++)
			{
				newlinepos = messageRemaining.indexOf("\\n");
				String line = messageRemaining.substring(0, newlinepos);
				DLog.v("Line: " + line);
				messageRemaining = messageRemaining.substring(newlinepos + newlinelen);
				lines[i] = line;
			}
			lines[lines.length - 1] = messageRemaining;
			return lines;
		}

		/**
		 * One token is returned as is. Otherwise the first token is skipped and each later token
		 * is followed by the delimiter. Example: "a", "b", "c" with a space gives "b c ".
		 */
		public static String getStringForMessage(String[] messageTokens, char delimiter)
		{
			if (messageTokens.length == 1)
				return messageTokens[0];
			String message = "";
			for (int i = 1; i < messageTokens.length; i++)
			{
				message += messageTokens[i] + delimiter;
			}
			return message;
		}

		/**
		 * Counts non-overlapping matches, moving past each match by the search length, and stops
		 * when indexOf returns -1.
		 */
		private static int getCount(String line, String search)
		{
			int pos = 0;
			int count = 0;
			while (pos != -1)
			{
				pos = line.indexOf(search, pos);
				if (pos != -1)
				{
					count++;
					pos += search.length();
				}
			}
			return count;
		}

	}
}
