/*
 * Forwards every broadcast this receiver gets, unchanged and together with the receiving context,
 * to BetterC2DMManager.handleIncomingMessage; it does no filtering of its own.
 */
package com.belravel.nba.mobile.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

/**
 * Receives the push service's message broadcast (com.google.android.c2dm.intent.RECEIVE) and hands
 * it to BetterC2DMManager, which shows it as a notification.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		BetterC2DMManager.handleIncomingMessage(context, intent);
	}
}
