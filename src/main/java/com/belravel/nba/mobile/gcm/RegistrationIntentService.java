/*
 * Runs on IntentService's worker thread, one intent at a time, so the blocking InstanceID calls
 * stay off the main thread. Each intent looks up this app's InstanceID and sender id, then gets or
 * deletes the token for that sender and scope. Success is reported to BetterC2DMManager, and so is
 * an IOException failure.
 */
package com.belravel.nba.mobile.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.usa.usab.R;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets (extra EXTRA_REGISTER) or drops (extra EXTRA_UNREGISTER) this device's push token and hands
 * the outcome to BetterC2DMManager. A new token is stored under PREF_REGISTRATION_KEY first.
 */
public class RegistrationIntentService extends IntentService
{
	public static final String EXTRA_REGISTER = "RegIntentService Register";

	public static final String EXTRA_UNREGISTER = "RegIntentService Unregister";

	/**
	 * The same scope is passed to getToken and deleteToken, so an unregister removes the token
	 * that a register created.
	 */
	private static final String SCOPE = "GCM";

	public RegistrationIntentService()
	{
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		InstanceID instanceID = InstanceID.getInstance(this);
		String senderId = getString(R.string.gcm_sender_id);
		try
		{
			// Register is checked first, so an intent with both extras registers, and an intent
			// with neither does nothing and reports nothing.
			if (intent.getBooleanExtra(EXTRA_REGISTER, false))
			{
				String token = instanceID.getToken(senderId, SCOPE);
				// commit writes synchronously, so the token is already stored when
				// onRegistrationComplete runs.
				getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, MODE_PRIVATE).edit()
				        .putString(BetterC2DMManager.PREF_REGISTRATION_KEY, token).commit();
				BetterC2DMManager.onRegistrationComplete(true);
			}
			else if (intent.getBooleanExtra(EXTRA_UNREGISTER, false))
			{
				instanceID.deleteToken(senderId, SCOPE);
				BetterC2DMManager.onRegistrationComplete(false);
			}
		}
		catch (IOException e)
		{
			DLog.v("RegistrationIntentService", "Push token request failed: " + e.getMessage());
			BetterC2DMManager.onRegistrationError();
		}
	}
}
