/*
 * Base for fragments that hands layout setup and listener wiring to subclasses and forwards toast
 * and progress-dialog calls to the hosting BaseActivity. onCreateView stores the inflater and
 * container, calls setContainer (which must call setContentView), then init and setListener, and
 * returns the inflated view. Empty click handlers let subclasses override only what they use.
 */
package com.fentarel.android.flyingexpert.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fentarel.android.flyingexpert.settings.MyApplication;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected MyApplication mApplication;

	private ViewGroup container;

	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApplication = MyApplication.getInstance();
		mContext = mApplication.getContext();
		this.mInflater = inflater;
		this.container = container;
		// setContainer must run first and inflate the layout, because validateContainer, getView
		// and the return value all need contentView.
		this.setContainer();
		// Throws IllegalStateException if no layout was set, before init or setListener run.
		validateContainer();
		init();
		setListener();
		return contentView;
	}

	/**
	 * 初始化参数
	 */
	protected abstract void init();

	/**
	 * 初始化组件和监听器
	 */
	protected abstract void setListener();

	/**
	 * 设置容器
	 */
	protected abstract void setContainer();

	/**
	 * 设置布局ID
	 * 
	 * @param layoutResId
	 *            layout id
	 */
	protected void setContentView(int layoutResId) {
		// attachToRoot is false, so the container only supplies layout parameters and the fragment
		// framework attaches the returned view.
		this.contentView = mInflater.inflate(layoutResId, container, false);
	}

	private void validateContainer() {
		if (contentView == null) {
			throw new IllegalStateException("Please set the contentView at first!");
		}
	}

	/**
	 * The unchecked cast lets callers assign to any View subtype; a wrong type throws
	 * ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int intResID) {
		return (T) (contentView.findViewById(intResID));
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	protected void showDebugToast(String debugInfo) {
	}

	protected void showDebugToast(int resId) {
	}

	/**
	 * Each helper below casts the host to BaseActivity and does nothing when __AssertUI__ is
	 * false.
	 */
	protected void showToast(String info) {
		if (__AssertUI__()) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.showToast(info);
		}
	}

	protected void showToast(int resId) {
		if (__AssertUI__()) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.showToast(resId);
		}
	}

	protected void showProgressDialog(int resId) {
		if (__AssertUI__()) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.showProgressDialog(resId);
		}
	}

	protected void closeProgressDialog() {
		if (__AssertUI__()) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.closeProgressDialog();
		}
	}

	protected void setProgressDialogMessage(int resId) {
		if (__AssertUI__()) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setProgressDialogMessage(resId);
		}
	}

	protected void setProgressDialogMessage(String msg) {
		if (__AssertUI__()) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setProgressDialogMessage(msg);
		}
	}

	/**
	 * True only when attached to an activity that is not finishing; getActivity is null while
	 * detached.
	 */
	protected final boolean __AssertUI__() {
		return !(getActivity() == null || getActivity().isFinishing());
	}
}
