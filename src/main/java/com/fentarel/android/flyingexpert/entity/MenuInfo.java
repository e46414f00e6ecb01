/*
 * Holds one menu option as six strings. These are an id, an enable flag, two current values and
 * two option lists, all read and written through plain getters and setters. Every field starts
 * non-null, so a getter returns null only if a setter was given null.
 */
package com.fentarel.android.flyingexpert.entity;

public class MenuInfo {
	private String id = "";// 菜单选项id
	/**
	 * Starts as the string "no" rather than a boolean, so callers compare text.
	 */
	private String enable = "no";// menu是否可用
	private String value = "";// 菜单选项当前值
	private String value2 = "";// 菜单选项当前值2
	private String option = "";// 选项列表
	private String option2 = "";// 选项列表2

	public void setId(String id) {
		this.id = id;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getId() {
		return id;
	}

	public String getEnable() {
		return enable;
	}

	public String getValue() {
		return value;
	}

	public String getValue2() {
		return value2;
	}

	public String getOption() {
		return option;
	}

	public String getOption2() {
		return option2;
	}

	@Override
	public String toString() {
		// Lists all six fields, including empty ones.
		return "MenuInfo [id=" + id + ", enable=" + enable + ", value=" + value
				+ ", value2=" + value2 + ", option=" + option + ", option2="
				+ option2 + "]";
	}

}
