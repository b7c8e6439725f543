/*
 * onCreate captures an optional feed path, populateViews sets up the recycler, loadWithNode parses
 * the items and links each one to its neighbours, and populate attaches a MediaRecyclerViewAdapter
 * once items exist. The static playMediaItem records reads in ViewedMediaDbHelper and routes each
 * item to the screen for its type.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.usa.usab.R;

import java.util.ArrayList;

/**
 * The media list: loads a media feed (the default media path, or the path given in EXTRA_PATH)
 * and shows its items as cards. Tapping a card opens the item through playMediaItem.
 */
public class MediaActivity extends LoadingActivity
{
	public static final String EXTRA_PATH = "Media Activity extra path";

	/** Plays videos in VideoTestPlayerActivity instead of VideoPlayerActivity. */
	public static boolean MP_VIDEO = false;

	private String path;
	private ArrayList<MediaItem> items;
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate, so getLoadingUrl already sees it if the base class asks
		// during creation.
		path = getIntent().getStringExtra(EXTRA_PATH);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.media_activity);
		recyclerView = (RecyclerView) findViewById(R.id.media_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	/**
	 * Reads the feed's Items/Item nodes. Each item gets the one above it as nextItem and the one
	 * below it as prevItem, for the article screen's previous/next links.
	 */
	@Override
	protected void loadWithNode(Node node)
	{
		ArrayList<MediaItem> list = new ArrayList<>();
		for (Node itemNode : node.getChildWithName("Items").getChildrenWithName("Item")) {
			MediaItem item = new MediaItem(itemNode);
			// Linking each item to the last list entry walks the feed once; for example, feed A,
			// B, C gives A.prevItem B, B.nextItem A, B.prevItem C and C.nextItem B, while A has no
			// nextItem and C has no prevItem.
			if (!list.isEmpty()) {
				MediaItem above = list.get(list.size() - 1);
				above.prevItem = item;
				item.nextItem = above;
			}
			list.add(item);
		}
		// Assigned only after the loop, so a failed parse leaves items as they were.
		items = list;
	}

	@Override
	protected void populate()
	{
		super.populate();
		// Skipped while items is null, that is before any successful load, because the adapter's
		// getItemCount would throw on a null list.
		if (items != null) {
			recyclerView.setAdapter(new MediaRecyclerViewAdapter(items));
		}
	}

	@Override
	protected String getLoadingUrl()
	{
		// Null when no EXTRA_PATH was given; otherwise the path is appended, as it stands, to the
		// base URL of getOverrideLeagueString's league.
		return path == null ? null : BaseConfig.getBaseUrl(getOverrideLeagueString()) + path;
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_MEDIA;
	}

	@Override
	protected String getLoadingId()
	{
		return "";
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_media;
	}

	/**
	 * Opens the item: news in NewsActivity, video in the video player, anything else with a link in
	 * WebActivity. The hint is "VOD" for a video on demand. Outside AFL a non-live item is recorded
	 * as read, under its id or else its group id, as its card shows.
	 */
	public static void playMediaItem(Context context, MediaItem item, String hint)
	{
		// Live items, and every item in the AFL app, record nothing. The read is recorded before
		// the type check, so even an item that opens no screen below is marked.
		if (!item.live_event && !Config.isAFLApp()) {
			// An empty id falls back to groupId; for example, id "" with groupId "g7" marks "g7".
			// If both are empty, nothing is recorded.
			final String id = TextUtils.isEmpty(item.id) ? item.groupId : item.id;
			final Context appContext = context.getApplicationContext();
			if (!TextUtils.isEmpty(id)) {
				// The database write runs on its own thread with the application context, so the
				// next screen opens without waiting and no activity is held.
				new Thread() {
					@Override
					public void run() {
						ViewedMediaDbHelper helper = new ViewedMediaDbHelper(appContext);
						helper.markRead(id);
						helper.close();
					}
				}.start();
			}
		}

		Intent intent;
		if (item.type == MediaItem.Type.NEWS) {
			intent = NewsActivity.getIntent(context, item.id);
			intent.putExtra(NewsActivity.EXTRA_MEDIA_ITEM, item);
		} else if (item.type == MediaItem.Type.VIDEO) {
			// Both players get the VideoPlayerActivity extra keys.
			intent = new Intent(context, MP_VIDEO ? VideoTestPlayerActivity.class : VideoPlayerActivity.class);
			intent.putExtra(VideoPlayerActivity.EXTRA_URL, item.url);
			intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR, context.getString(R.string.analytics_res_major_media));
			intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR, item.id);
			intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_TITLE, item.title);
			// Only the exact hint "VOD" marks the video as not live; a null or any other hint
			// plays it as live.
			intent.putExtra(VideoPlayerActivity.EXTRA_IS_LIVE, !"VOD".equals(hint));
		} else if (!TextUtils.isEmpty(item.url)) {
			intent = new Intent(context, WebActivity.class);
			intent.putExtra(WebActivity.EXTRA_URL, item.url);
			intent.putExtra(WebActivity.EXTRA_TITLE, item.title);
			intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, context.getString(R.string.analytics_res_major_media));
			intent.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, item.id);
		} else {
			// Not news, not video and no URL: no screen is started.
			return;
		}
		context.startActivity(intent);
	}
}
