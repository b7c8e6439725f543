/*
 * Adapts an ArrayList to a BaseAdapter: the position-based adapter methods look up the item and
 * forward to item-based hooks, so subclasses write getView, isEnabled and getItemViewType per
 * item. The list is held by reference, not copied, so changes made to it elsewhere show only after
 * notifyDataSetChanged or setItems.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList. Subclasses build each row from its item.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflate;
	protected ViewFormatter format = new ViewFormatter();
	protected ArrayList<T> items;

	public ArrayListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ArrayListAdapter(Context context, ArrayList<T> items) {
		this.inflate = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Replaces the items and redraws the list.
	 */
	public void setItems(ArrayList<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	protected abstract View getView(View convertView, T item, int position);

	public boolean isEnabled(T item) {
		return true;
	}

	/**
	 * A subclass that returns types other than 0 must also override getViewTypeCount, which
	 * BaseAdapter leaves at 1.
	 */
	public int getItemViewType(T item) {
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(convertView, getItem(position), position);
	}

	@Override
	public boolean isEnabled(int position) {
		return isEnabled(getItem(position));
	}

	@Override
	public int getItemViewType(int position) {
		return getItemViewType(getItem(position));
	}
}
