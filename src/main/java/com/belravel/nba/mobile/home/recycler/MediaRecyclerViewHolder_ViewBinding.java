/*
 * Connects a MediaRecyclerViewHolder to its layout. The constructor looks up each required view by
 * id and stores it in the holder's package-visible fields. It also gives the share button a
 * debouncing click listener that calls onClickShareButton. unbind reverses all of this and may run
 * only once.
 */
package com.belravel.nba.mobile.home.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.usa.usab.R;

public class MediaRecyclerViewHolder_ViewBinding<T extends MediaRecyclerViewHolder> implements Unbinder {

  /**
   * Null after unbind; unbind checks it to detect a second call.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View shareButtonView;

  @UiThread
  public MediaRecyclerViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.media_card_title, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.media_card_date, "field 'dateTextView'", TextView.class);
    target.readOverlay = Utils.findRequiredView(source, R.id.media_card_read_overlay, "field 'readOverlay'");
    target.liveActiveView = Utils.findRequiredView(source, R.id.media_card_live_active, "field 'liveActiveView'");
    target.liveView = Utils.findRequiredView(source, R.id.media_card_live, "field 'liveView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.media_card_image, "field 'imageView'", ImageView.class);
    View view;
    // The share button is found as a plain View first, so the same reference serves both the field
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.card_view_media_share_button, "field 'shareButton' and method 'onClickShareButton'");
    target.shareButton = Utils.castView(view, R.id.card_view_media_share_button, "field 'shareButton'", ImageView.class);
    shareButtonView = view;
    // The debouncing listener drops rapid repeat taps before they reach the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickShareButton(clicked);
      }
    });
    target.typeOverlay = Utils.findRequiredViewAsType(source, R.id.media_card_type_overlay, "field 'typeOverlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.dateTextView = null;
    target.readOverlay = null;
    target.liveActiveView = null;
    target.liveView = null;
    target.imageView = null;
    target.shareButton = null;
    target.typeOverlay = null;

    // Clearing the listener drops its reference to the holder.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    this.target = null;
  }
}
