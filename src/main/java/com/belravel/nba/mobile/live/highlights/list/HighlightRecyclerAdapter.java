/*
 * Feeds a RecyclerView from a list of HighlightRow items set by the caller. The row type's ordinal
 * is the view type, so onCreateViewHolder turns it back into HighlightRow.Type to choose a layout
 * and holder. onBindViewHolder then fills that holder from the row at the given position.
 * Highlight rows store the row as their view tag when bound, and their click handler reads it back
 * to open the highlight through HighlightActivity, using the context given at construction.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.usa.usab.R;

import java.util.ArrayList;

public class HighlightRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This context is used both to inflate layouts and as the context passed to
     * HighlightActivity.openHighlight.
     */
    private Context mContext;
    /**
     * The list starts empty, so getItemCount returns 0 until setItems is called.
     */
    private ArrayList<HighlightRow> items = new ArrayList<>();

    private class SimpleHighlightViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        SimpleHighlightViewHolder(View itemView) {
            super(itemView);
            // NO_HIGHLIGHTS rows also use this holder, with the same header layout.
            headerText = (TextView) itemView.findViewById(R.id.header_in_page_text);
        }
    }

    private class HighlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView highlightTitle;
        TextView highlightDescription;
        ImageView highlightIcon;

        HighlightViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            highlightTitle = (TextView) itemView.findViewById(R.id.highlight_item_title);
            highlightDescription = (TextView) itemView.findViewById(R.id.highlight_item_description);
            highlightIcon = (ImageView) itemView.findViewById(R.id.highlight_icon);
        }

        @Override
        public void onClick(View v) {
            // The tag is set in onBindViewHolder, so a click opens something only after a
            // HIGHLIGHT row has been bound into this view. The instanceof check also rules out a
            // null tag.
            if(v.getTag() != null && v.getTag() instanceof HighlightRow) {
                HighlightRow highlightRow = (HighlightRow) v.getTag();
                HighlightActivity.openHighlight(mContext, highlightRow.highlight);
            }
        }
    }

    private class CamerasViewHolder extends RecyclerView.ViewHolder {
        CamerasViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HighlightRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the ordinal returned by getItemViewType; for example, 2 gives
        // NO_HIGHLIGHTS, which shares the header layout.
        HighlightRow.Type rowType = HighlightRow.Type.values()[viewType];
        switch (rowType) {
            case NO_HIGHLIGHTS:
            case HEADER: {
                // Inflating with attachToRoot set to false applies the parent's layout params
                // while leaving RecyclerView to attach the view itself.
                View header = LayoutInflater.from(mContext).inflate(R.layout.header_in_page, parent, false);
                return new SimpleHighlightViewHolder(header);
            }
            case HIGHLIGHT:
                View highlight = LayoutInflater.from(mContext).inflate(R.layout.highlight_item_view, parent, false);
                return new HighlightViewHolder(highlight);
            case CAMERAS: {
                View cameras = LayoutInflater.from(mContext).inflate(R.layout.live_cameras_item_view, parent, false);
                return new CamerasViewHolder(cameras);
            }
            case DRIVES:
            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HighlightRow row = items.get(position);
        switch(row.type) {
            case HEADER:
                // The instanceof checks guard each cast. The holder matches the row because both
                // come from the same row type.
                if (holder instanceof SimpleHighlightViewHolder) {
                    ((SimpleHighlightViewHolder) holder).headerText.setText(row.section.heading);
                }
                break;
            case HIGHLIGHT:
                if (holder instanceof HighlightViewHolder) {
                    ((HighlightViewHolder) holder).highlightDescription.setText(row.highlight.description);
                    ((HighlightViewHolder) holder).highlightTitle.setText(row.highlight.title);
                    ((HighlightViewHolder) holder).highlightIcon.setImageResource(HighlightAdapter.iconForType(row.highlight.type));
                    // The row is stored on the item view for the click handler. Rebinding a
                    // recycled holder replaces it with the new row.
                    holder.itemView.setTag(row);
                }

                break;
            case NO_HIGHLIGHTS:
                if (holder instanceof SimpleHighlightViewHolder) {
                    //overriding use of header here
                    if (TextUtils.isEmpty(row.unavailableText)) {
                        ((SimpleHighlightViewHolder) holder).headerText.setText(R.string.no_highlights);
                    } else {
                        ((SimpleHighlightViewHolder) holder).headerText.setText(row.unavailableText);
                    }
                }
                break;
            // These rows get no binding, so a cameras row shows its layout unchanged.
            case CAMERAS:
            case DRIVES:
            default:

                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    public void setItems(ArrayList<HighlightRow> items) {
        // The caller's list is kept by reference, not copied, and no change notification is sent
        // here.
        this.items = items;
    }
}
