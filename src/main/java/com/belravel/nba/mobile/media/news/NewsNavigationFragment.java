/*
 * Shows Previous and Next article links under a news article and turns a tap into
 * NewsActivity.loadArticle. Links come from the NewsData given as an argument at creation, or from
 * later load calls. onCreateView binds one LinkHolder per link view, the Next one only when
 * Config.isTABLET, and applies any links already held. After each layout pass it stores the view
 * height in a static field and reports it to the static heightListener, which also gets a known
 * height at once when it registers.
 */
package com.belravel.nba.mobile.media.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.text.SimpleDateFormat;
import java.util.Map;

public class NewsNavigationFragment extends YinzSupportFragment {

	/**
	 * Nullable because the layout may lack next_link. onCreateView uses it only when
	 * Config.isTABLET.
	 */
	@Nullable
	@BindView(R.id.next_link)
	View mNextLink;
	@BindView(R.id.previous_link)
	View mPreviousLink;

	private NewsNavigationFragment.LinkHolder mPreviousLinkHolder;
	private NewsNavigationFragment.LinkHolder mNextLinkHolder;

	private Unbinder unbinder;
	private Map<String, Link> mLinks;

	/**
	 * Shared by all instances, so the last measured height outlives the fragment and can be handed
	 * to a listener registered later.
	 */
	private static int height;

	public static NewsNavigationHeightListener heightListener;

	public interface NewsNavigationHeightListener {
		void onNavigationHeightReceived(int height);
	}

	/**
	 * The data travels in the arguments bundle, so it is restored with the fragment. Null data is
	 * allowed and leaves mLinks null.
	 */
	public static NewsNavigationFragment getInstance(NewsData newsData) {
		NewsNavigationFragment instance = new NewsNavigationFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", newsData);
		instance.setArguments(args);
		return instance;
	}

	public static void setNewsNavigationHeightListener(NewsNavigationHeightListener heightListener) {
		NewsNavigationFragment.heightListener = heightListener;
		// A height of 0 means nothing has been measured yet, so the listener waits for the next
		// layout pass.
		if (height != 0) {
			NewsNavigationFragment.heightListener.onNavigationHeightReceived(height);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			NewsData newsData = (NewsData) getArguments().getSerializable("data");
			if (newsData != null) {
				mLinks = newsData.linkMap;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.news_navigation, container, false);
		unbinder = ButterKnife.bind(this, view);
		
		mPreviousLinkHolder = new LinkHolder();
		// Binding against mPreviousLink makes the holder look up its ids inside that link's view
		// only.
		ButterKnife.bind(mPreviousLinkHolder, mPreviousLink);
		mPreviousLinkHolder.root = mPreviousLink;
		mPreviousLinkHolder.mNewsLinkText.setText(R.string.news_link_previous);

		if (Config.isTABLET) {
			mNextLinkHolder = new LinkHolder();
			ButterKnife.bind(mNextLinkHolder, mNextLink);
			mNextLinkHolder.root = mNextLink;
			mNextLinkHolder.mNewsLinkText.setText(R.string.news_link_next);
		}

		if (mLinks != null) {
			load(mLinks);
		}

		// Runs after every layout pass. Posting to the view reads the height once the current pass
		// has finished.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.post(new Runnable() {
					@Override
					public void run() {
						height = view.getHeight();
						if (heightListener != null) {
							heightListener.onNavigationHeightReceived(height);
						}
					}
				});
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the fragment's bound views and click listeners. The link holders are rebuilt on
		// the next onCreateView.
		unbinder.unbind();
	}

	public void load(Map<String, Link> linkMap) {
		// Ignored while the fragment is not attached, and mLinks is left unchanged then too.
		if (!isAdded()) {
			return;
		}
		mLinks = linkMap;
		// Holders are null until onCreateView has run. The links are still kept in mLinks and
		// applied when the view is built.
		if (mPreviousLinkHolder != null) {
			mPreviousLinkHolder.bind(linkMap.get("Previous"));
			// Set after bind, so this label replaces the one bind chose.
			mPreviousLinkHolder.mNewsLinkText.setText(getString(R.string.news_link_previous));
		}
		if (mNextLinkHolder != null) {
			mNextLinkHolder.bind(linkMap.get("Next"));
			mNextLinkHolder.mNewsLinkText.setText(getString(R.string.news_link_next));
		}
	}

	/**
	 * Does nothing for a missing link or when the host is not a NewsActivity.
	 */
	private void navigate(Link link) {
		if (link == null) return;
		if (getActivity() instanceof NewsActivity) {
			((NewsActivity) getActivity()).loadArticle(link.id);
		}
	}

	@OnClick(R.id.previous_link)
	public void onClickPrevious() {
		// No links yet: the fragment was created without data and load has not run.
		if (mLinks == null) return;
		navigate(mLinks.get("Previous"));
	}

	@Nullable
	@Optional
	@OnClick(R.id.next_link)
	public void onClickNext() {
		if (mLinks == null) return;
		navigate(mLinks.get("Next"));
	}

	/**
	 * Views of one link cell; bind shows or hides the cell based on a Link.
	 */
	public static class LinkHolder {

		public View root;
		@BindView(R.id.news_link_text)
		public TextView mNewsLinkText;
		@BindView(R.id.story_title)
		public TextView mStoryTitle;
		@BindView(R.id.story_date)
		public TextView mStoryDate;
		@BindView(R.id.picture)
		public ImageView mPicture;

		/**
		 * A null link hides the whole cell. Otherwise the label reads Previous only for
		 * Previous-type links and is blank for the rest. The date is written only when a timestamp
		 * exists, leaving any earlier text in place otherwise. The picture is shown and loaded
		 * only for a non-empty imageUrl.
		 */
		private void bind(final Link link) {
			if (link == null) {
				root.setVisibility(View.GONE);
				return;
			} else {
				root.setVisibility(View.VISIBLE);
			}
			if ("Previous".equals(link.type)) {
				mNewsLinkText.setText(root.getContext().getString(R.string.news_link_previous));
			} else{
				mNewsLinkText.setText("");
			}

			if (link.timestamp != null) {
				// dd MMM yyyy uses the device's default locale for the month abbreviation.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
				mStoryDate.setText(dateFormat.format(link.timestamp));
			}
			mStoryTitle.setText(link.title);
			if (!TextUtils.isEmpty(link.imageUrl)) {
				mPicture.setVisibility(View.VISIBLE);
				mPicture.post(new Runnable() {
					@Override
					public void run() {
						// Picasso loads the image from a posted runnable, resized to fit the
						// picture view.
						Picasso.with(mPicture.getContext()).load(link.imageUrl).fit().into(mPicture);
					}
				});
			} else {
				mPicture.setVisibility(View.GONE);
			}
		}
	}
}
