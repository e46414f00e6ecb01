/*
 * Binds SettingsInfo items to settings list rows, showing an icon, a menu name and the current
 * value, and showing an indicator image only for items with supported values.
 */
package com.fentarel.android.flyingexpert.adapter.cgo4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.base.BaseListAdapter;
import com.fentarel.android.flyingexpert.entity.SettingsInfo;

import java.util.List;

public class SetInfoAdapter extends BaseListAdapter<SettingsInfo> {

    public SetInfoAdapter(Context c, List<SettingsInfo> list) {
        super(c, list);
    }

    @Override
    protected View bindView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // A null v means there is no row to reuse, so a new one is inflated and its child views
        // are cached in a ViewHolder stored as the tag; a recycled row gets the cached holder back
        // and skips the findViewById calls.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.list_item_cgo4_settings, parent, false);
            holder.iv_img = v.findViewById(R.id.iv_img);
            holder.tv_menu_name = v.findViewById(R.id.tv_menu_name);
            holder.tv_menu_value = v.findViewById(R.id.tv_menu_value);
            holder.iv_menu_indicator = v.findViewById(R.id.iv_menu_indicator);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        SettingsInfo settingsInfo = mList.get(position);

        holder.iv_img.setImageDrawable(settingsInfo.getDrawable());
        holder.tv_menu_name.setText(settingsInfo.getMenuName());
        holder.tv_menu_value.setText(settingsInfo.getCurrentValue());

        // When supported values are null or empty the indicator is hidden; INVISIBLE still keeps
        // its layout space.
        if (settingsInfo.getSupportValue() == null || settingsInfo.getSupportValue().size() == 0) {
            holder.iv_menu_indicator.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_menu_indicator.setVisibility(View.VISIBLE);
        }

        return v;
    }

    static class ViewHolder {
        ImageView iv_img;

        TextView tv_menu_name;

        TextView tv_menu_value;

        ImageView iv_menu_indicator;
    }
}
