/*
 * Binds one media item to a card view: a background icon picked by media type, an optional feature
 * image, a type badge, title, date, live badges, a "read" overlay and a share button. The adapter
 * calls bind for each position, and because holders are reused, most views get their visibility
 * set explicitly on every pass. Tapping the card opens the item in MediaActivity. Share taps reach
 * onClickShareButton through the binding class and are forwarded to whatever listener
 * addOnShareClickListener stored last.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.ShareButtonClick;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

class MediaRecyclerViewHolder extends Bindable<MediaItem> implements ShareButtonClick {

    /**
     * Root view passed to the constructor; used for its Context and as the whole-card click
     * target.
     */
    private View cardView;

    @BindView(R.id.media_card_title)
    TextView titleTextView;

    @BindView(R.id.media_card_date)
    TextView dateTextView;

    @BindView(R.id.media_card_read_overlay)
    View readOverlay;

    @BindView(R.id.media_card_live_active)
    View liveActiveView;

    @BindView(R.id.media_card_live)
    View liveView;

    @BindView(R.id.media_card_image)
    ImageView imageView;

    @BindView(R.id.card_view_media_share_button)
    ImageView shareButton;

    @BindView(R.id.media_card_type_overlay)
    ImageView typeOverlay;

    /**
     * Single slot: a later call to addOnShareClickListener replaces the earlier listener.
     */
    private View.OnClickListener mShareOnClick;

    MediaRecyclerViewHolder(View v) {
        super(v);
        // Fills the annotated fields from v, so they are usable only after this line.
        ButterKnife.bind(this, v);
        cardView = v;
    }

    @Override
    public void bind(final MediaItem item) {
        // Returns before touching any view, so a reused holder keeps the previous item's text,
        // images and overlays.
        if (item.typeNoMedia) {
            return;
        }
        final Context context = cardView.getContext();

        // Generic icon for the media type, shown until a feature image replaces it below.
        imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));

        if (!item.live_event) {
            // not live
            if (!Config.isAFLApp()) {
                // The read lookup key prefers id and falls back to groupId; for example, id "" and
                // groupId "g7" gives "g7", and both empty gives no lookup at all.
                String id;
                if (!TextUtils.isEmpty(item.id)) {
                    id = item.id;
                } else if (!TextUtils.isEmpty(item.groupId)) {
                    id = item.groupId;
                } else {
                    id = null;
                }
                if (id != null) {
                    // IsItemReadTask receives the overlay view and the key; the task decides the
                    // overlay's state.
                    new IsItemReadTask(readOverlay, context).execute(id);
                }
            }

            imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));
        }

        if (Config.isNBADLeagueApp()) {
            // Posted so the 16:9 resize runs after bind returns, on a later turn of the UI thread.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    UiUtils.resizeTo16x9(imageView);
                    UiUtils.resizeTo16x9(readOverlay);
                    UiUtils.resizeTo16x9(typeOverlay);
                }
            });
        }

        if (item.type == MediaItem.Type.PHOTOS) {
            // The cropped-image flag picks between the "state" overlay drawables and the plain
            // overlay drawables.
            typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_photo_overlay_state : R.drawable.item_overlay_photo);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_photo));
            typeOverlay.setVisibility(View.VISIBLE);
        } else if (item.type == MediaItem.Type.VIDEO) {
            typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_video_overlay_state : R.drawable.item_overlay_video);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_video));
            typeOverlay.setVisibility(View.VISIBLE);
        } else if (item.type == MediaItem.Type.NEWS) {
            // News gets a badge only with cropped images; otherwise the badge is hidden.
            if (MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES) {
                typeOverlay.setImageResource(R.drawable.item_news_overlay_state);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_news));
                typeOverlay.setVisibility(View.VISIBLE);
            } else {
                typeOverlay.setVisibility(View.GONE);
            }
        } else if (item.type == MediaItem.Type.AUDIO) {
            typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_audio_overlay_state : R.drawable.item_overlay_audio);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_audio));
            typeOverlay.setVisibility(View.VISIBLE);
        } else if (item.type == MediaItem.Type.MULTIPLE) {
            // Multiple-media items use one drawable whatever the cropped-image flag is.
            typeOverlay.setImageResource(R.drawable.multimedia_overlay);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_multi));
            typeOverlay.setVisibility(View.VISIBLE);
        } else {
            // Any other type hides the badge so a reused holder does not show a stale one.
            typeOverlay.setVisibility(View.GONE);
        }

        titleTextView.setText(item.title);
        dateTextView.setText(item.date_string);

        // Both live badges are cleared first, and live_now takes precedence over live_event, so an
        // item with both flags shows only the active badge.
        liveActiveView.setVisibility(View.GONE);
        liveView.setVisibility(View.GONE);

        if (item.live_now) {
            liveActiveView.setVisibility(View.VISIBLE);
        } else if (item.live_event) {
            liveView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, and it captures this item and context.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.live_event) {
                    if (!Config.isAFLApp()) {
                        // Shows the read overlay at tap time, before the read task has any chance
                        // to report.
                        v.findViewById(R.id.media_card_read_overlay).setVisibility(View.VISIBLE);
                    }
                }

                // Videos are played with the "VOD" tag; every other type passes null.
                MediaActivity.playMediaItem(context, item, ((item.type == MediaItem.Type.VIDEO) ? "VOD" : null));
            }
        });

        if (!item.featureImageUrl.isEmpty()) {
            String id = null;
            if (!TextUtils.isEmpty(item.id)) {
                id = item.id;
            } else if (!TextUtils.isEmpty(item.groupId)) {
                id = item.groupId;
            }

            // Here the read state is fetched only when there is a key and the item is neither live
            // nor in the AFL app; every other case hides the overlay.
            if (id != null && !item.live_event && !Config.isAFLApp()) {
                // only makes sense to check if read if we have an id; live and AFL items are never
                // marked read
                new IsItemReadTask(readOverlay, context).execute(id);
            } else {
                readOverlay.setVisibility(View.GONE);
            }

            Picasso.with(context)
                    .load(item.featureImageUrl)
                    .noPlaceholder()
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // No feature image hides the image, the type badge and the read overlay, overriding
            // whatever the type branch set above.
            imageView.setVisibility(View.GONE);
            typeOverlay.setVisibility(View.GONE);
            readOverlay.setVisibility(View.GONE);
        }

        // The share button shows only when the item's social URL is non-empty.
        if (TextUtils.isEmpty(item.getSocial().url)) {
            DLog.v("SHARE", "Share button being set to GONE");
            shareButton.setVisibility(View.GONE);
        } else {
            DLog.v("SHARE", "Share button being set to VISIBLE as item.getSocial().url = " + item.getSocial().url);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.card_view_media_share_button)
    void onClickShareButton(View v) {
        if(mShareOnClick != null){
            mShareOnClick.onClick(v);
        }
    }

    @Override
    public void addOnShareClickListener(View.OnClickListener listener) {
        mShareOnClick = listener;
    }
}
