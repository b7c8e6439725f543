/*
 * Launches WebActivity with a URL, a title and analytics extras, then checks two things after the
 * full launch: the title appears on the support action bar, and the URL is the last one the
 * WebView was asked to load.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.webkit.WebView;

import com.belravel.usa.usab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void showsThePageUnderTheTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra(WebActivity.EXTRA_URL, "http://127.0.0.1:8089/story")
				.putExtra(WebActivity.EXTRA_TITLE, "The story")
				.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, "web_news")
				.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, "A1");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// getSupportActionBar requires WebActivity to be an AppCompat activity. The title must
		// come from EXTRA_TITLE.
		assertEquals("The story", activity.getSupportActionBar().getTitle().toString());
		// Robolectric's WebView shadow loads nothing over the network. It only remembers the last
		// URL passed to loadUrl, which is what this reads.
		assertEquals("http://127.0.0.1:8089/story", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
