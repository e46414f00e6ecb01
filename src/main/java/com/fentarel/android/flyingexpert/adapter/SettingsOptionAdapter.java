package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.base.BaseListAdapter;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a settings page (list_item_cgo3_settings_option), one SettingsItemInfo each, the
 * selected one marked. Subclasses fill mList in their constructor.
 */
public class SettingsOptionAdapter extends BaseListAdapter<SettingsItemInfo> {

	protected Context context;

	public SettingsOptionAdapter(Context context) {
		super(context, new ArrayList<SettingsItemInfo>());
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
	protected View bindView(int position, View convertView, ViewGroup parent) {
		return bindRow(mInflater, convertView, parent, mList.get(position), hasSubPage(position),
				position == mList.size() - 1);
	}

	/** Binds one option row: its value, the selected mark, the arrow, and the divider unless last. */
	static View bindRow(LayoutInflater inflater, View convertView, ViewGroup parent, SettingsItemInfo info,
			boolean arrow, boolean last) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cgo3_settings_option, parent, false);
			holder = new ViewHolder();
			holder.tv_value = convertView.findViewById(R.id.tv_value);
			holder.iv_indicator = convertView.findViewById(R.id.iv_indicator);
			holder.iv_selected = convertView.findViewById(R.id.iv_selected);
			holder.tv_default = convertView.findViewById(R.id.tv_default);
			holder.divider_line = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_value.setText(info.getValue());
		holder.iv_selected.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
		holder.iv_indicator.setVisibility(arrow ? View.VISIBLE : View.GONE);
		holder.tv_default.setVisibility(View.GONE);
		holder.divider_line.setVisibility(last ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public List<SettingsItemInfo> getList() {
		return mList;
	}

	static class ViewHolder {
		TextView tv_value, tv_default;
		ImageView iv_indicator, iv_selected;
		View divider_line;
	}
}
