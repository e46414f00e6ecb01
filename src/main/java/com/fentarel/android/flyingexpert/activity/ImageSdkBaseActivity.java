package com.fentarel.android.flyingexpert.activity;

import android.view.View;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.base.BaseActivity;

/**
 * Base of the album and image editor screens, whose layouts include the camerasdk_actionbar
 * title bar.
 */
public abstract class ImageSdkBaseActivity extends BaseActivity {

	/** Shows the title bar's back icon; tapping it finishes the screen. */
	protected void showLeftIcon() {
		View back = getView(R.id.camerasdk_btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	protected void setActionBarTitle(String title) {
		((TextView) getView(R.id.camerasdk_actionbar_title)).setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camerasdk_btn_back) {
			finish();
		}
	}
}
