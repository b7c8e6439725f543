package com.belravel.nba.mobile.home.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;

/**
 * Knows how to make a Bindable view holder for any data type T
 */
public interface ViewHolderFactory<T> {

    /**
     * Create the view holder for the given view type
     */
    Bindable<T> createViewHolder(ViewGroup parent, int viewType, RecyclerView recyclerView);

    /**
     * Return the view holder type for the given item.
     */
    int getItemViewType(T item);

    /**
     * sets the injector that this uses for determining the view type for an item
     */
    void setCustomViewType(CustomViewTypeInjector<T> injector);

    /**
     * provide a custom view creator for the given viewType.  use this to customize
     * the RecyclerViewHolder for a certain data item if it doesn't fit in the normal
     * flow
     */
    void putCustomViewHolderCreator(int viewType, ViewHolderCreator<T> creator);
}
