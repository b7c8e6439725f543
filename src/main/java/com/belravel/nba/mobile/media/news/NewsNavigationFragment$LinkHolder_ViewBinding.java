/*
 * Fills the label, title, date and picture fields of a NewsNavigationFragment.LinkHolder from one
 * link view when ButterKnife.bind(holder, view) runs, and sets them back to null on unbind.
 */
package com.belravel.nba.mobile.media.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.usa.usab.R;

public class NewsNavigationFragment$LinkHolder_ViewBinding<T extends NewsNavigationFragment.LinkHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NewsNavigationFragment$LinkHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong view type. The quoted
    // field name appears in that error.
    target.mNewsLinkText = Utils.findRequiredViewAsType(source, R.id.news_link_text, "field 'mNewsLinkText'", TextView.class);
    target.mStoryTitle = Utils.findRequiredViewAsType(source, R.id.story_title, "field 'mStoryTitle'", TextView.class);
    target.mStoryDate = Utils.findRequiredViewAsType(source, R.id.story_date, "field 'mStoryDate'", TextView.class);
    target.mPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPicture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A holder can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNewsLinkText = null;
    target.mStoryTitle = null;
    target.mStoryDate = null;
    target.mPicture = null;

    this.target = null;
  }
}
