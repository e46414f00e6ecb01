package com.fentarel.android.flyingexpert.entity;

import com.muzhi.camerasdk.library.filter.util.ImageFilterTools;

/**
 * One entry of the editor's effect list: its name, its thumbnail and the filter it applies.
 */
public class Filter_Effect_Info {
	private String name;
	private int drawableRes;
	private ImageFilterTools.FilterType filterType;

	public Filter_Effect_Info(String name, int drawableRes, ImageFilterTools.FilterType filterType) {
		this.name = name;
		this.drawableRes = drawableRes;
		this.filterType = filterType;
	}

	public String getName() {
		return name;
	}

	public int getDrawableRes() {
		return drawableRes;
	}

	public ImageFilterTools.FilterType getFilterType() {
		return filterType;
	}
}
