/*
 * Base RecyclerView view holder typed by the item it shows, so bind receives that item without a
 * cast.
 */
package com.belravel.common.android.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder that shows one item of type T.
 */
public abstract class Bindable<T> extends RecyclerView.ViewHolder {

	public Bindable(View itemView) {
		super(itemView);
	}

	/**
	 * Fills the holder's views from the item.
	 */
	public abstract void bind(T item);
}
