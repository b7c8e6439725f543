/*
 * Keeps one list in which headers and players are both StatisticsPlayer objects, with a non-null
 * heading marking a header. updatePlayers swaps the list in, updateSort reorders it in place, and
 * the RecyclerView callbacks read it by position. Neither update notifies the RecyclerView, so the
 * caller does that after changing the data.
 */
package com.belravel.nba.mobile.roster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.usa.usab.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The sortable roster list: section headers and player rows. Each player row has its
 * StatisticsPlayer as tag and sends its clicks to the listener.
 */
public class RosterRecyclerViewAdapter extends RecyclerView.Adapter<RosterRecyclerViewAdapter.RowHolder> {

	private final View.OnClickListener listener;
	private ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();

	public RosterRecyclerViewAdapter(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void updatePlayers(ArrayList<StatisticsPlayer> players) {
		// Keeps the caller's list itself, so a later updateSort sorts that same list.
		this.players = players;
	}

	/**
	 * Sorts the players within their sections, each section's header staying first.
	 */
	public void updateSort(final SortRosterActivity.SortSelection sort) {
		Collections.sort(players, new Comparator<StatisticsPlayer>() {
			@Override
			public int compare(StatisticsPlayer lhs, StatisticsPlayer rhs) {
				// Section order decides first: by the subtraction, sectionOrder 1 sorts before 2.
				if (lhs.sectionOrder != rhs.sectionOrder) {
					return lhs.sectionOrder - rhs.sectionOrder;
				}
				// Within one section, a header row comes before any player row.
				if (lhs.heading != null || rhs.heading != null) {
					return lhs.heading != null ? -1 : 1;
				}
				switch (sort) {
					case NAME:
						// NAME compares last names, then first names on a tie, both ignoring case;
						// for example, Smith, Anna comes before smith, Ben.
						int last = lhs.lastName.compareToIgnoreCase(rhs.lastName);
						return last != 0 ? last : lhs.firstName.compareToIgnoreCase(rhs.firstName);
					case POSITION:
						return lhs.position.compareTo(rhs.position);
					default:
						// Any other sort value orders by sortNumber, ascending.
						return Integer.compare(lhs.sortNumber, rhs.sortNumber);
				}
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// The layout id doubles as the view type, which onCreateViewHolder inflates directly.
		return players.get(position).heading != null ? R.layout.roster_section_header : R.layout.roster_player_row;
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		StatisticsPlayer player = players.get(position);
		View view = holder.itemView;
		if (player.heading != null) {
			((TextView) view.findViewById(R.id.roster_section_header_text)).setText(player.heading);
			// Header rows stop here, so they get no tag and no click listener.
			return;
		}
		((TextView) view.findViewById(R.id.roster_player_number)).setText(player.number);
		((TextView) view.findViewById(R.id.roster_player_name)).setText(player.name);
		((TextView) view.findViewById(R.id.roster_player_position)).setText(player.position);
		ImageView thumb = (ImageView) view.findViewById(R.id.roster_player_thumb);
		// An empty URL clears the image, so a recycled row does not keep the previous player's
		// picture.
		if (player.imageUrl.isEmpty()) {
			thumb.setImageDrawable(null);
		} else {
			Picasso.with(view.getContext()).load(player.imageUrl).into(thumb);
		}
		// Set on every bind because a recycled row view is reused for other players.
		view.setTag(player);
		view.setOnClickListener(listener);
	}

	@Override
	public int getItemCount() {
		return players.size();
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		RowHolder(View itemView) {
			super(itemView);
		}
	}
}
