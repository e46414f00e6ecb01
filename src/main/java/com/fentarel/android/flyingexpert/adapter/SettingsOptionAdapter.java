package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a settings page (list_item_cgo3_settings_option), one SettingsItemInfo each, the
 * selected one marked. Subclasses fill mList in their constructor.
 */
public class SettingsOptionAdapter extends BaseAdapter {

	protected Context context;
	protected List<SettingsItemInfo> mList = new ArrayList<SettingsItemInfo>();

	public SettingsOptionAdapter(Context context) {
		this.context = context;
	}

	/** Adds one row per string resource, in the given order. */
	protected void addItems(int... stringIds) {
		for (int id : stringIds) {
			mList.add(new SettingsItemInfo(context.getString(id)));
		}
	}

	/** Adds one row per value, in the given order. */
	protected void addItems(String... values) {
		for (String value : values) {
			mList.add(new SettingsItemInfo(value));
		}
	}

	/** True for rows that open a page of their own (they show the arrow). */
	protected boolean hasSubPage(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cgo3_settings_option, parent, false);
			holder = new ViewHolder();
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			holder.divider_line = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SettingsItemInfo info = mList.get(position);
		holder.tv_value.setText(info.getValue());
		holder.iv_selected.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
		holder.iv_indicator.setVisibility(hasSubPage(position) ? View.VISIBLE : View.GONE);
		holder.tv_default.setVisibility(View.GONE);
		holder.divider_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public List<SettingsItemInfo> getList() {
		return mList;
	}

	class ViewHolder {
		TextView tv_value, tv_default;
		ImageView iv_indicator, iv_selected;
		View divider_line;
	}
}
