/*
 * Holds one settings row: an icon, a name, the current value, the list of allowed values, a
 * Context and a SetType. The constructors chain from fewest to most arguments, filling in the
 * defaults along the way. Every field can be replaced later through its setter.
 */
package com.fentarel.android.flyingexpert.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.SetType;

import java.util.List;

/**
 * 自定义一个设置项。<br>
 * 
 */
public class SettingsInfo {
	private Drawable drawable;// 菜单项对应的图片
	private String menuName;// 菜单名称
	private String currentValue;// 菜单当前值
	private List<String> supportValue;// 该菜单项用到的可变值集合
	/**
	 * Kept only so it can be printed by toString.
	 */
	private Context context;
	private SetType type;// 设置类型
	
	
	/**
	 * Gives an empty name and value, a null value list and SetType.DEFAULT. Callers of
	 * getSupportValue must therefore allow for null.
	 */
	public SettingsInfo(Context context) {
		this(context, "", "", null, SetType.DEFAULT);
	}
	/**
	 * 采用默认图片
	 * 
	 * @param context
	 * @param menuName
	 * @param currentValue
	 * @param list
	 */
	public SettingsInfo(Context context, String menuName,
			String currentValue, List<String> list, SetType type) {
		// Loads the default icon from the context's resources at construction. Every instance
		// built without an explicit drawable gets its own Drawable object.
		this(context.getResources().getDrawable(R.drawable.cgo3_cloudy), context, menuName,
				currentValue, list, type);
	}

	/**
	 * 带图片参数
	 * 
	 * @param drawable
	 * @param menuName
	 * @param currentValue
	 * @param list
	 * @param type 
	 */
	public SettingsInfo(Drawable drawable, Context context, String menuName,
			String currentValue, List<String> list, SetType type) {
		this.drawable = drawable;
		this.context = context;
		this.menuName = menuName;
		this.currentValue = currentValue;
		// Stores the caller's list itself, so later changes to that list show up here.
		this.supportValue = list;
		this.type = type;
	}

	@Override
	public String toString() {
		return "SettingsInfo [drawable=" + drawable + ", menuName=" + menuName
				+ ", currentValue=" + currentValue + ", supportValue="
				+ supportValue + ", context=" + context
				+ ", type=" + type + "]";
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public List<String> getSupportValue() {
		return supportValue;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	public void setSupportValue(List<String> supportValue) {
		this.supportValue = supportValue;
	}
	public SetType getType() {
		return type;
	}
	public void setType(SetType type) {
		this.type = type;
	}
	
}
