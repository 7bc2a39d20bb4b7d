/*
 * Adapts a List for list views. Counts and items come straight from the list, each item's id is
 * its position, and getView hands row building to the subclass's getItemView. setList swaps in a
 * new list and tells the view to redraw.
 */
package com.sybero.client.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context c;
	/**
	 * Held by reference and must not be null, since getCount calls size; outside edits show only
	 * after notifyDataSetChanged.
	 */
	protected List<T> list;

	public BaseListAdapter(Context c, List<T> list) {
		this.c = c;
		this.list = list;
	}

	public Context getContext() {
		return c;
	}

	public List<T> list() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
