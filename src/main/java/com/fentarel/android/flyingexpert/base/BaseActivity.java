/*
 * Fixes the creation order every screen shares and gives screens helpers for views, toasts and a
 * progress dialog. onCreate stores the context and application, runs the addActivity and
 * initProgressDialog hooks, then calls the subclass's setContainer, init and setListener in that
 * order. The dialog helpers do nothing while mProgressDialog is null.
 */
package com.fentarel.android.flyingexpert.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fentarel.android.flyingexpert.library.ProgressDialog;
import com.fentarel.android.flyingexpert.settings.MyApplication;

/**
 * activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;

	protected MyApplication mApplication;

	protected ProgressDialog mProgressDialog;

	/**
	 * setContainer must call setContentView: init and setListener run after it, so subclasses can
	 * use their views as soon as super.onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApplication = MyApplication.getInstance();
		addActivity();
		initProgressDialog();
		setContainer();
		init();
		setListener();
	}

	/**
	 * 设置容器
	 */
	protected abstract void setContainer();

	/**
	 * 初始化参数
	 */
	protected abstract void init();

	/**
	 * 初始化组件和监听器
	 */
	protected abstract void setListener();

	/**
	 * 加入应用的activity列表
	 */
	protected void addActivity() {
	}

	/**
	 * 创建进度框
	 */
	protected void initProgressDialog() {
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int intResID) {
		// The cast is unchecked: the type comes from the assignment, so a mismatched view type
		// fails with ClassCastException at the call site, and an id missing from the layout
		// returns null.
		return (T) findViewById(intResID);
	}

	/**
	 * Clicks are ignored here; subclasses that pass themselves as a click listener override this.
	 */
	@Override
	public void onClick(View v) {

	}

	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showDebugToast(String debugInfo) {
	}

	protected void showDebugToast(int resId) {
	}

	public void showProgressDialog(int resId) {
		// Showing a dialog on an activity that is closing can throw a window token error, hence
		// the isFinishing check.
		if (mProgressDialog != null && !isFinishing()) {
			mProgressDialog.setMessage(resId);
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭进度框; callers may be on a worker thread, so it runs on the UI thread.
	 */
	public void closeProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.close();
				}
			}
		});
	}

	/**
	 * Unlike closeProgressDialog, this and showProgressDialog run on the calling thread.
	 */
	public void setProgressDialogMessage(int resId) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(resId);
		}
	}

	public void setProgressDialogMessage(String msg) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(msg);
		}
	}
}
