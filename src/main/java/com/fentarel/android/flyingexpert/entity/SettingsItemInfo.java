/*
 * Pairs one setting value with a selected flag, and only the flag can change after construction.
 */
package com.fentarel.android.flyingexpert.entity;

/**
 * 每个设置项的值。<br>
 * 如"普通","高","越高"。其中有默认值“普通”
 * 
 */
public class SettingsItemInfo {
	private String value;// 每个设置项的值值。如"普通","高","越高"。
	private boolean isSelected;// 是否是默认置项

	public SettingsItemInfo(boolean isSelected, String value) {
		this.isSelected = isSelected;
		this.value = value;
	}

	/**
	 * A value built this way starts unselected.
	 */
	public SettingsItemInfo(String value) {
		this(false, value);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getValue() {
		return value;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
