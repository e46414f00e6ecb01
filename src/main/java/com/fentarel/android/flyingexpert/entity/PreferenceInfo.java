/*
 * Holds three boolean prompt settings, each read and written directly. All three start false until
 * their setter is called.
 */
package com.fentarel.android.flyingexpert.entity;

/**
 * 保存相应的提示信息设置
 * 
 */
public class PreferenceInfo {
	private boolean isTipNoSDcard;
	private boolean isTipOffCapacity;
	private boolean isTipBindFailue;

	public boolean isTipNoSDcard() {
		return isTipNoSDcard;
	}

	public void setTipNoSDcard(boolean isTipNoSDcard) {
		this.isTipNoSDcard = isTipNoSDcard;
	}

	public boolean isTipOffCapacity() {
		return isTipOffCapacity;
	}

	public void setTipOffCapacity(boolean isTipOffCapacity) {
		this.isTipOffCapacity = isTipOffCapacity;
	}

	public boolean isTipBindFailue() {
		return isTipBindFailue;
	}

	public void setTipBindFailue(boolean isTipBindFailue) {
		this.isTipBindFailue = isTipBindFailue;
	}
}
