/*
 * Renders schedule rows for an Android list: section headers, finished games and upcoming games,
 * with one NCAA layout standing in for both game layouts in that app. getView picks a builder from
 * the row type and the app config. Each builder inflates its layout only when no recycled view is
 * passed, and getItemViewType keeps recycled views matched to their row type. Team logos come from
 * ThumbnailCache when cached; otherwise the slot stays invisible while a fetch runs through the
 * shared handler and listener. Text ticket buttons carry their game as a tag, so the shared
 * onClick can open the ticket page in WebActivity.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.usa.usab.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Concrete adapter class for displaying a list of schedule rows
 */
public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> implements View.OnClickListener {

    /**
     * Passed, together with listener, to every ThumbnailCache fetch this adapter starts.
     */
    private Handler handler;
    private Context context;
    private ImageCache.ImageCacheListener listener;

    public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> objects, Handler handler, ImageCache.ImageCacheListener listener) {
        super(context, objects);
        this.handler = handler;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Affects only fetches started after this call; fetches already running were handed the
     * previous listener.
     */
    public void setImageCacheListener(ImageCache.ImageCacheListener listener) {
        this.listener = listener;
    }

    /**
     * Non-NCAA apps use separate final and scheduled layouts. A row type not listed in the switch
     * yields null.
     */
    @Override
    protected View getView(View convertView, final ScheduleRow scheduleRow, int position) {

        View v = null;
        switch (scheduleRow.type) {
            case SECTION:
                v = getHeaderView(convertView, scheduleRow);
                break;
            case GAME_FINAL:
                if (Config.isNCAAApp()) {
                    v = getNCAAScheduleView(convertView, scheduleRow);
                } else {
                    v = getFinalView(convertView, scheduleRow);
                }
                break;
            case GAME_SCHEDULED:
                if (Config.isNCAAApp()) {
                    v = getNCAAScheduleView(convertView, scheduleRow);
                } else {
                    v = getScheduledView(convertView, scheduleRow);
                }

                break;
        }

        return v;
    }

    /**
     * Because view types are matched, a recycled view here is always a header layout and only its
     * text needs resetting.
     */
    private View getHeaderView(View convertView, ScheduleRow scheduleRow) {
        View v = convertView;
        if (v == null) {
            v = inflate.inflate(R.layout.header_in_page, null);
        }
        format.formatTextView(v, R.id.header_in_page_text, scheduleRow.section.heading);
        return v;
    }

    /**
     * A row is selectable only when it has a game whose DisableBoxscore flag is false; rows
     * without a game and null rows are disabled.
     */
    @Override
    public boolean isEnabled(ScheduleRow item) {
        return item != null && item.game != null && !item.game.disable_boxscore;
    }

    /**
     * NCAA row used for both final and scheduled games. The score/time slot shows "TBA", the
     * formatted start time or the result text, depending on the game's type and TBA flag.
     */
    private View getNCAAScheduleView(View convertView, ScheduleRow scheduleRow) {
        View v = convertView;
        if (v == null) {
            v = inflate.inflate(R.layout.ncaa_schedule_item_view, null);
        }

        format.formatTextView(v, R.id.ncaa_schedule_item_location, scheduleRow.game.venue);
        format.formatTextView(v, R.id.ncaa_schedule_item_opponent, scheduleRow.game.opponent);
        format.formatTextView(v, R.id.ncaa_schedule_item_sport, scheduleRow.game.date_formatted);

        // Only SCHEDULED shows a time; CURRENT, FINAL and BYE all show the result text.
        if (scheduleRow.game.type == ScheduleGame.Type.SCHEDULED) {
            if (scheduleRow.game.isTBA) {
                format.formatTextView(v, R.id.ncaa_schedule_item_score_time, "TBA");
            } else {
                format.formatTextView(v, R.id.ncaa_schedule_item_score_time, scheduleRow.game.time_formatted);
            }
        } else {
            format.formatTextView(v, R.id.ncaa_schedule_item_score_time, scheduleRow.game.result);
        }

        //Retrieve Logo
        if ("".equals(scheduleRow.game.opponentLogoUrl) || scheduleRow.game.opponentLogoUrl == null) {
            format.setViewVisibility(v, R.id.ncaa_schedule_item_logo, View.GONE);

        } else {
            // A non-empty URL that is not yet cached hides the logo as INVISIBLE, which keeps its
            // space, and starts a fetch tied to the game. An empty or null URL uses GONE instead,
            // which frees the space.
            if (ThumbnailCache.containsImageForUrl(scheduleRow.game.opponentLogoUrl)) {
                format.formatImageView(v, R.id.ncaa_schedule_item_logo, ThumbnailCache.cachedImageForUrl(scheduleRow.game.opponentLogoUrl));
            } else {
                format.setViewVisibility(v, R.id.ncaa_schedule_item_logo, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, scheduleRow.game.opponentLogoUrl, listener, scheduleRow.game);
            }
        }

        //Tickets button
        FontButton tickets_button = (FontButton) v.findViewById(R.id.tickets_button);
        // The tag holds the game so onClick can read its URL, label and id. Hiding the button in
        // the else branch keeps a recycled view from showing a previous row's button.
        if (scheduleRow.game.has_tickets_link) {
            tickets_button.setText(scheduleRow.game.tickets_label);
            tickets_button.setOnClickListener(this);
            tickets_button.setTag(scheduleRow.game);
            tickets_button.setVisibility(View.VISIBLE);
        } else {
            tickets_button.setVisibility(View.GONE);
        }

        // The row tag is the game id, reset on every bind so recycled rows never keep a stale id.
        v.setTag(scheduleRow.game.id);
        return v;
    }

    /**
     * Finished-game row. After the swap below (all apps except Auckland Nines), the AFL app shows
     * the home team on the left with homeScore, and other apps show the away team on the left with
     * awayScore and the home team on the right.
     */
    private View getFinalView(View convertView, ScheduleRow scheduleRow) {
        View v = convertView;
        if (v == null) {
            v = inflate.inflate(R.layout.schedule_item_view_final, null);
        }
        String left = "";
        String right = "";
        String left_path = "";
        String right_path = "";
        String left_score = "";
        String right_score = "";

        // Names and logo paths are first placed opposite to how they end up, then swapped below.
        // Example for a non-AFL home game: the team starts on the left and the opponent on the
        // right, with left_score set to awayScore. After the swap, the opponent (away) is on the
        // left with awayScore and the team (home) is on the right with homeScore.
        if (Config.isAFLApp()) {
            if (scheduleRow.game.home) {
                left = scheduleRow.game.opponent;
                left_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                right = scheduleRow.team.name;
                right_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);

            } else {
                right = scheduleRow.game.opponent;
                right_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                left = scheduleRow.team.name;
                left_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);

            }
            right_score = scheduleRow.game.awayScore;
            left_score = scheduleRow.game.homeScore;
        } else {
            if (scheduleRow.game.home) {
                right = scheduleRow.game.opponent;
                right_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                left = scheduleRow.team.name;
                left_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);

            } else {
                left = scheduleRow.game.opponent;
                left_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                right = scheduleRow.team.name;
                right_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);
            }
            left_score = scheduleRow.game.awayScore;
            right_score = scheduleRow.game.homeScore;
        }

        // Auckland Nines keeps home/away scores; other apps swap the teams and logos
        if (Config.isAucklandNinesApp()) {
            // Names are not swapped here, and the home score goes on the left. For a non-AFL home
            // game, this puts the team, which is the home side, on the left next to its own score.
            left_score = scheduleRow.game.homeScore;
            right_score = scheduleRow.game.awayScore;
        } else {
            // Only names and logo paths are swapped. The scores were already placed for the
            // post-swap sides, so each score ends up beside its own team.
            String temp = left;
            left = right;
            right = temp;

            temp = left_path;
            left_path = right_path;
            right_path = temp;
        }

        format.formatTextView(v, R.id.schedule_item_left_team, left);
        format.formatTextView(v, R.id.schedule_item_right_team, right);
        format.formatTextView(v, R.id.schedule_item_left_team_record, left_score);
        format.formatTextView(v, R.id.schedule_item_right_team_record, right_score);
        format.formatTextView(v, R.id.schedule_item_left_time, scheduleRow.game.date_formatted);
        // The right slot shows the raw GameState text rather than a start time.
        format.formatTextView(v, R.id.schedule_item_right_time, scheduleRow.game.gameStateString);

        // A cached logo is shown at once. Otherwise the slot stays INVISIBLE while a fetch tied to
        // the game starts, with the result reported to listener.
        if (ThumbnailCache.containsImageForUrl(left_path)) {
            format.formatImageView(v, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(left_path));
        } else {
            format.setViewVisibility(v, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, left_path, listener, scheduleRow.game);
        }

        if (ThumbnailCache.containsImageForUrl(right_path)) {
            format.formatImageView(v, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(right_path));
        } else {
            format.setViewVisibility(v, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, right_path, listener, scheduleRow.game);
        }

        // Only AFL sets the divider text to "v"; other apps keep the text from the layout.
        if (Config.isAFLApp()) {
            ((TextView) v.findViewById(R.id.schedule_item_logo_divider)).setText("v");
        }

        v.setTag(scheduleRow.game.id);
        return v;
    }

    /**
     * Upcoming-game row showing team records instead of scores, with time_formatted in the right
     * time slot (empty for TBA games). The AFL app puts the home team on the left; other apps put
     * it on the right.
     */
    private View getScheduledView(View convertView, ScheduleRow scheduleRow) {
        View v = convertView;
        if (v == null) {
            v = inflate.inflate(R.layout.schedule_item_view, null);

        }
        String left, right;
        String left_record, right_record;
        String left_path, right_path;

        // No swap follows, unlike in getFinalView, so these branches give the final placement
        // directly.
        if (Config.isAFLApp()) {
            if (scheduleRow.game.home) {
                left = scheduleRow.team.name;
                left_record = scheduleRow.team.record;
                left_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);
                right = scheduleRow.game.opponent;
                right_record = scheduleRow.game.opponentRecord;
                right_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

            } else {
                left = scheduleRow.game.opponent;
                left_record = scheduleRow.game.opponentRecord;
                left_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                right = scheduleRow.team.name;
                right_record = scheduleRow.team.record;
                right_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);

            }
        } else {
            if (scheduleRow.game.home) {
                left = scheduleRow.game.opponent;
                left_record = scheduleRow.game.opponentRecord;
                left_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                right = scheduleRow.team.name;
                right_record = scheduleRow.team.record;
                right_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);

            } else {
                left = scheduleRow.team.name;
                left_record = scheduleRow.team.record;
                left_path = LogoFactory.logoUrl(scheduleRow.team.triCode, LogoFactory.BackgroundType.LIGHT);
                right = scheduleRow.game.opponent;
                right_record = scheduleRow.game.opponentRecord;
                right_path = LogoFactory.logoUrl(scheduleRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

            }
        }

        if (Config.isAFLApp()) {
            ((TextView) v.findViewById(R.id.schedule_item_logo_divider)).setText("v");
        }

        format.formatTextView(v, R.id.schedule_item_left_team, left);
        format.formatTextView(v, R.id.schedule_item_left_team_record, left_record);
        format.formatTextView(v, R.id.schedule_item_left_time, scheduleRow.game.date_formatted);
        format.formatTextView(v, R.id.schedule_item_left_tv, scheduleRow.game.broadcasts, true);
        format.formatTextView(v, R.id.schedule_item_right_team, right);
        format.formatTextView(v, R.id.schedule_item_right_team_record, right_record);
        format.formatTextView(v, R.id.schedule_item_right_time, scheduleRow.game.time_formatted);

        // Update logos
        if (ThumbnailCache.containsImageForUrl(left_path)) {
            format.formatImageView(v, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(left_path));
        } else {
            format.setViewVisibility(v, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, left_path, listener, scheduleRow.game);
        }

        if (ThumbnailCache.containsImageForUrl(right_path)) {
            format.formatImageView(v, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(right_path));
        } else {
            format.setViewVisibility(v, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, right_path, listener, scheduleRow.game);
        }

        final FontButton tickets_button = (FontButton) v.findViewById(R.id.tickets_button);
        final ImageView tickets_img = (ImageView) v.findViewById(R.id.tickets_img_button);

        // A parsed button takes precedence over the plain ticket link.
        if (scheduleRow.game.itemButton != null) {

            switch (scheduleRow.game.itemButton.type) {

                // An image button shows the image, hides the text button and returns early,
                // skipping the text-button setup below. A click resolves the button's URL without
                // launching it and starts the returned intent from context.
                case IMAGE:
                    tickets_button.setVisibility(View.GONE);
                    tickets_img.setVisibility(View.VISIBLE);

                    Picasso.with(context).load(scheduleRow.game.itemButton.ImageURL).into(tickets_img);
                    tickets_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            context.startActivity(YCUrlResolver.get().resolveUrl(scheduleRow.game.itemButton.ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH));
                        }
                    });
                    v.setTag(scheduleRow.game.id);
                    return v;
            }
            // Null-checked because findViewById returns null when the inflated layout has no such
            // view.
            if (tickets_img != null) {
                tickets_img.setVisibility(View.GONE);
            }

            // This button goes through the adapter's onClick, which opens a page only when
            // has_tickets_link is true. It uses tickets_url and tickets_label, not the button's
            // own fields.
            tickets_button.setText(scheduleRow.game.itemButton.title);
            tickets_button.setTag(scheduleRow.game);
            tickets_button.setOnClickListener(this);
            tickets_button.setVisibility(View.VISIBLE);

        } else {
            if (tickets_img != null) {
                tickets_img.setVisibility(View.GONE);
            }
            // Without a parsed button, the ticket fields alone decide, as in the NCAA row.
            if (scheduleRow.game.has_tickets_link) {
                tickets_button.setText(scheduleRow.game.tickets_label);
                tickets_button.setOnClickListener(this);
                tickets_button.setTag(scheduleRow.game);
                tickets_button.setVisibility(View.VISIBLE);
            } else {
                tickets_button.setVisibility(View.GONE);
            }
        }
        // Set on every non-image bind so a recycled row never keeps a previous game's id.
        v.setTag(scheduleRow.game.id);


        return v;

    }

    /**
     * Using the ordinal lets the list recycle views only between rows of the same type. Ordinals
     * start at zero and stay below getViewTypeCount, as the adapter contract requires.
     */
    @Override
    public int getItemViewType(ScheduleRow scheduleRow) {
        return scheduleRow.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ScheduleRow.Type.values().length;
    }

    /**
     * False because isEnabled disables some rows, such as rows with no game.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Shared handler for text ticket buttons. A view whose tag is not a ScheduleGame, or a game
     * without a ticket link, is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof ScheduleGame) {
            ScheduleGame gameTag = (ScheduleGame) view.getTag();
            if (gameTag.has_tickets_link) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra(WebActivity.EXTRA_URL, gameTag.tickets_url);
                // Locale.US keeps upper-casing the same whatever the device language, avoiding
                // locale-specific letter mappings such as Turkish dotted and dotless i.
                intent.putExtra(WebActivity.EXTRA_TITLE, gameTag.tickets_label.toUpperCase(Locale.US));
                intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, context.getResources().getString(R.string.analytics_res_major_tickets));
                // Analytics get a fixed ticket category from a string resource and the game id as
                // the detail value.
                intent.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, gameTag.id);
                context.startActivity(intent);
            }
        }
    }

}
