/*
 * Runs the viewed-media lookup for one id on a background thread, then sets the overlay's
 * visibility on the main thread when the lookup ends.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;

/**
 * Looks the media id up in the viewed-media database off the main thread, then shows the read
 * overlay if it has been read and hides it otherwise.
 */
class IsItemReadTask extends AsyncTask<String, Void, Boolean>
{
	private final View readOverlay;
	private final Context context;

	IsItemReadTask(View readOverlay, Context context)
	{
		this.readOverlay = readOverlay;
		// The application context is kept so that a task still running does not hold on to an
		// activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(String... ids)
	{
		// Only the first id is looked up, and the helper is opened and closed within each run.
		ViewedMediaDbHelper helper = new ViewedMediaDbHelper(context);
		boolean read = helper.isRead(ids[0]);
		helper.close();
		return read;
	}

	@Override
	protected void onPostExecute(Boolean read)
	{
		readOverlay.setVisibility(read ? View.VISIBLE : View.GONE);
	}
}
