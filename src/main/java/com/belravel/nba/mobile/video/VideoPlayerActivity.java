/*
 * Plays one video chosen through the caller's extras. onCreate sets the title, adds controls only
 * when the video is not live, points the VideoView at the url and starts playback. Analytics cover
 * each visible stretch: onResume starts a page view and keeps its key, and onPause ends it with
 * that same key, so every resume is matched by exactly one end.
 */
package com.belravel.nba.mobile.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.usa.usab.R;

/**
 * Plays the video at EXTRA_URL in a VideoView, with the standard controls unless it is live. The page view is
 * reported under the analytics resources the caller sends.
 */
public class VideoPlayerActivity extends AppCompatActivity
{
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_ANALYTICS_MAJOR = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR = "Video player activity extra analytics minor res";
	public static final String EXTRA_VIDEO_TITLE = "Video player activity extra analytics video title";
	public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";

	/**
	 * Key of the page view opened in the latest onResume; every resume replaces it, and it is used
	 * between a resume and the next pause.
	 */
	private String analyticsKeyPageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		setTitle(getIntent().getStringExtra(EXTRA_VIDEO_TITLE));

		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// A live stream cannot be paused or sought, so it gets no controls.
		if (!getIntent().getBooleanExtra(EXTRA_IS_LIVE, false)) {
			videoView.setMediaController(new MediaController(this));
		}
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
		videoView.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		analyticsKeyPageView = AnalyticsManager.startPageView(getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR),
				getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR), null, null);
	}

	@Override
	protected void onPause()
	{
		// Ends the page view that the latest onResume started.
		AnalyticsManager.endPageView(analyticsKeyPageView);
		super.onPause();
	}
}
