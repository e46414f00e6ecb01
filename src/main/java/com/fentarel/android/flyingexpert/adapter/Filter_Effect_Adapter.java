/*
 * Binds the caller's list to camerasdk_item_effect rows and tracks one selected position.
 * setSelectItem stores that position and redraws every row. getView colours each row's name by
 * comparing the row's position with it.
 */
package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.entity.Filter_Effect_Info;

import java.util.ArrayList;

/**
 * The editor's effect row: a thumbnail and a name per effect, the chosen one in the selected colour.
 */
public class Filter_Effect_Adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Filter_Effect_Info> list;
	/**
	 * Starts at 0, so the first effect is marked until setSelectItem is called; a value outside
	 * the list marks no row.
	 */
	private int selectItem = 0;

	public Filter_Effect_Adapter(Context context, ArrayList<Filter_Effect_Info> list) {
		this.mContext = context;
		// Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.camerasdk_item_effect, parent, false);
		}
		Filter_Effect_Info info = list.get(position);
		((ImageView) convertView.findViewById(R.id.effect_img)).setImageResource(info.getDrawableRes());
		TextView name = convertView.findViewById(R.id.tv_name);
		name.setText(info.getName());
		// The colour is set on every bind, both ways, because a recycled row may still carry
		// another position's selected colour.
		name.setTextColor(mContext.getResources().getColor(position == selectItem
				? R.color.camerasdk_txt_selected : R.color.camerasdk_txt_normal));
		return convertView;
	}
}
