package com.belravel.nba.mobile.c2dm;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the push tests: a fresh manager state per test, and waiting with the main looper idled. */
public class PushTestSupport
{
	public interface Cond
	{
		boolean holds();
	}

	/** Drops the preferences the manager cached from an earlier test's context, then runs init. */
	public static Application freshInit() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Field prefs = BetterC2DMManager.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		BetterC2DMManager.init(app);
		return app;
	}

	/** Keeps the last outcome the manager reported. */
	public static class Recorder implements BetterC2DMManager.RegistrationListener
	{
		public volatile Object result;

		public void onRegistrationSuccess(BetterC2DMManager.C2DMCode doneCode) { result = doneCode; }
		public void onRegistrationError(BetterC2DMManager.C2DMCode doneCode) { result = doneCode; }
		public void onSettingsUpdateSuccess() { result = "settings updated"; }
		public void onSettingsUpdateError() { result = "settings error"; }
	}

	public static android.content.SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, 0);
	}

	public static void waitFor(Cond cond) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!cond.holds() && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}
}
