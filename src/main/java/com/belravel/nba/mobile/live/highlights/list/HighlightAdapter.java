/*
 * Renders highlight rows in a list adapter. getView picks a builder from each HighlightRow's type,
 * and each builder inflates its own layout only when no recycled view is passed in, then fills it
 * from the row. Both the view-type count and each item's view type come from HighlightRow.Type, so
 * a recycled view always holds the layout its row type needs. Icons are chosen by sport through
 * iconForType, which HighlightRecyclerAdapter also calls.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

public class HighlightAdapter extends ArrayListAdapter<HighlightRow> {

    public HighlightAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getView(View convertView, HighlightRow item, int position) {
        // A recycled convertView is reused as is, so a builder must reset every value it sets for
        // any row, as the drives and no-highlights builders do.
        switch(item.type) {
            case HEADER:
                return getHeaderView(convertView, item);
            case HIGHLIGHT:
                return getHighlightView(convertView, item);
            case NO_HIGHLIGHTS:
                return getNoHighlightView(convertView, item);
            case CAMERAS:
                return getCamerasView(convertView);
            case DRIVES:
                return getDrivesView(convertView, item);
            default:
                return convertView;
        }
    }

    private View getDrivesView(View convertView, HighlightRow item) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.live_drives_item_view, null);
        }

        // Visibility is set on every call, not only after inflating, because a recycled drives
        // view may come from a row with the other setting.
        format.setViewVisibility(convertView, R.id.drives_list_item_description, item.showDescription ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private View getHeaderView(View convertView, HighlightRow item) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.header_in_page, null);
        }

        format.formatTextView(convertView, R.id.header_in_page_text, item.section.heading);
        return convertView;
    }

    private View getCamerasView(View convertView) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.live_cameras_item_view, null);
        }

        return convertView;
    }

    private View getHighlightView(View convertView, HighlightRow item) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.highlight_item_view, null);
        }

        format.formatTextView(convertView, R.id.highlight_item_description, item.highlight.description, true);
        format.formatTextView(convertView, R.id.highlight_item_title, item.highlight.title);
        // The icon depends on both the highlight type and the app's sport; for example, Turnover
        // gets the football turnover icon in the football app.
        format.formatImageView(convertView, R.id.highlight_icon, iconForType(item.highlight.type));

        return convertView;
    }

    private View getNoHighlightView(View convertView, HighlightRow item) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.highlight_row_no_highlights, null);
        }

        TextView description = ButterKnife.findById(convertView, R.id.no_highlights_text);
        description.setText(item.unavailableText);

        ImageView sponsor = ButterKnife.findById(convertView, R.id.no_highlights_sponsor);
        // TextUtils.isEmpty treats null and "" alike, so rows built without a sponsor image
        // (HighlightRow stores "") hide the image view. Hiding it here also clears a sponsor image
        // left over from a recycled view.
        if (TextUtils.isEmpty(item.unavailableSponsorImage)) {
            sponsor.setVisibility(View.GONE);
        } else {
            // Picasso loads the image in the background and sets it into the view when done, so
            // the view is made visible before the image may have arrived.
            Picasso.with(convertView.getContext())
                    .load(item.unavailableSponsorImage)
                    .into(sponsor);

            sponsor.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are five row types, so there are five view types. This count must cover every
        // value getItemViewType can return, which is an ordinal from 0 to 4.
        return HighlightRow.Type.values().length;
    }

    @Override
    public int getItemViewType(HighlightRow item) {
        // The ordinal ties a row to its layout. Reordering or adding enum values changes these
        // numbers, but the two methods stay in step because both read the same enum.
        return item.type.ordinal();
    }


    public static int iconForType(Highlight.Type type) {
        if (Config.isNFLApp()) {
            return nflIconForType(type);
        } else {
            return nbaIconForType(type);
        }
    }

    /**
     * Unlisted types, such as Other_Football or any basketball type, fall back to the pass icon.
     * Drive is mapped only in this table.
     */
    private static int nflIconForType(Highlight.Type type) {
        switch (type) {
            case Rush:
                return R.drawable.icon_football_run;
            case Pass:
                return R.drawable.icon_football_pass;
            case Hit:
                return R.drawable.icon_football_hit;
            case Turnover:
                return R.drawable.icon_football_turnover;
            case Kick:
                return R.drawable.icon_football_kick;
            case Punt:
                return R.drawable.icon_football_punt;
            case Penalty:
                return R.drawable.icon_football_penalty;
            case Drive:
                return R.drawable.icon_drives;
            default:
                return R.drawable.icon_football_pass;
        }
    }

    /**
     * Unmatched types, such as Rush or Drive, fall back to the dunk icon, the same one Dunk uses.
     */
    public static int nbaIconForType(Highlight.Type type) {
        switch (type) {
            case Two:
                return R.drawable.icon_basketball_bucket_2;
            case Three:
                return R.drawable.icon_basketball_bucket_3;
            case Dunk:
                return R.drawable.icon_basketball_dunk;
            case Block:
                return R.drawable.icon_basketball_block;
            case Steal:
                return R.drawable.icon_basketball_steal;
            case Foul:
                return R.drawable.icon_basketball_penalty;
            default:
                return R.drawable.icon_basketball_dunk;
        }
    }
}
