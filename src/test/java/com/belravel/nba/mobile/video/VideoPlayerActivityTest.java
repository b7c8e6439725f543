/*
 * Starts VideoPlayerActivity with a clip URL and two analytics extras, then checks through
 * Robolectric's VideoView shadow that the URL was handed to the video view and that playback was
 * started by the end of the launch.
 */
package com.belravel.nba.mobile.video;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.belravel.usa.usab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsTheUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
				.putExtra(VideoPlayerActivity.EXTRA_URL, "http://127.0.0.1:8089/clip.mp4")
				.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR, "video_live_play")
				.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR, "cam1");
		// setup() drives the activity through create, start, post-create, resume and becoming
		// visible, so anything the activity does in those callbacks has run before the checks.
		Activity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
		assertEquals("http://127.0.0.1:8089/clip.mp4", video.getVideoURIString());
		// The shadow records the last playback call on the view, so START means start() was the
		// most recent one and that no pause or stop followed.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
