package com.belravel.common.android.ui.recycler;

/**
 * Decides the view type of an item in place of a view holder factory's own rule.
 */
public interface CustomViewTypeInjector<T> {
}
