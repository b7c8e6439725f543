package com.belravel.common.android.ui.recycler;

/**
 * Creates the view holder for one custom view type of a view holder factory.
 */
public interface ViewHolderCreator<T> {
}
