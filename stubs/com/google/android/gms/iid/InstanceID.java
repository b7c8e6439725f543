// Stand-in for Google Play services' InstanceID, the push (GCM) registration token service, which needs
// the Play services app and Google's servers. It hands out one made-up token per app run.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
	private static InstanceID instance;

	private String token;

	public static synchronized InstanceID getInstance(Context context)
	{
		if (instance == null)
			instance = new InstanceID();
		return instance;
	}

	/**
	 * Both arguments are ignored, so every sender and scope share one token, whereas the real
	 * service keeps one token per pair.
	 */
	public synchronized String getToken(String authorizedEntity, String scope) throws IOException
	{
		if (token == null)
			token = UUID.randomUUID().toString();
		return token;
	}

	public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException
	{
		token = null;
	}
}
