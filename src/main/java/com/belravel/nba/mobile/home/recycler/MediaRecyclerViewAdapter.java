/*
 * Binds a list of MediaItems to media_card_item cards held by MediaRecyclerViewHolder. Each bind
 * also sets the card's share click, which builds a plain-text ACTION_SEND intent from that item
 * and opens the system chooser.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.usa.usab.R;

import java.util.List;

/**
 * Shows media items as cards (MediaRecyclerViewHolder). A card's share button offers its social
 * text and link to the apps that can send text.
 */
public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<MediaItem>>
{
	/** Picks the state-drawable variants of the type overlays. */
	public static boolean USE_CROPPED_MEDIA_IMAGES = false;

	/**
	 * Held by reference, not copied, so after changing the list its owner has to notify the
	 * adapter.
	 */
	private final List<MediaItem> items;

	public MediaRecyclerViewAdapter(List<MediaItem> items)
	{
		this.items = items;
	}

	@Override
	public Bindable<MediaItem> onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new MediaRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_card_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Bindable<MediaItem> holder, int position)
	{
		final MediaItem item = items.get(position);
		holder.bind(item);
		((MediaRecyclerViewHolder) holder).addOnShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, item.title);
				// The shared text is the social text, one space, then the social URL; for example,
				// text "Top plays" and url "u" give "Top plays u".
				send.putExtra(Intent.EXTRA_TEXT, item.getSocial().text + " " + item.getSocial().url);
				v.getContext().startActivity(Intent.createChooser(send, null));
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}
}
