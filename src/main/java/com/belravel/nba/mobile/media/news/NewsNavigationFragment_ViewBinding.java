/*
 * Connects NewsNavigationFragment's link views to its click handlers when ButterKnife.bind is
 * called on the fragment, and undoes this in unbind. next_link is optional and gets a listener
 * only when the view is found; previous_link is required, and binding throws if it is missing.
 */
package com.belravel.nba.mobile.media.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.usa.usab.R;

public class NewsNavigationFragment_ViewBinding<T extends NewsNavigationFragment> implements Unbinder {
  protected T target;

  private View previousLinkView;

  private View nextLinkView;

  @UiThread
  public NewsNavigationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.next_link);
    target.mNextLink = view;
    if (view != null) {
      nextLinkView = view;
      // DebouncingOnClickListener ignores further clicks until the current one has been handled,
      // so a double tap does not load twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickNext();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.previous_link, "field 'mPreviousLink' and method 'onClickPrevious'");
    target.mPreviousLink = view;
    previousLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPrevious();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNextLink = null;
    target.mPreviousLink = null;

    // nextLinkView is null when the layout had no next_link, so it is detached only if it was
    // bound.
    if (nextLinkView != null) {
      nextLinkView.setOnClickListener(null);
      nextLinkView = null;
    }
    previousLinkView.setOnClickListener(null);
    previousLinkView = null;

    this.target = null;
  }
}
