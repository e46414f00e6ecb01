/*
 * Adapts a caller-given list to an AdapterView: row ids equal positions, and the subclass's
 * bindView builds each row.
 */
package com.fentarel.android.flyingexpert.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mList; subclasses build each row in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	/**
	 * Held by reference, not copied: subclasses add to it, as SettingsOptionAdapter does in its
	 * constructor, and must call notifyDataSetChanged after changing it once it is shown.
	 */
	protected List<T> mList;

	public BaseListAdapter(Context context, List<T> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
