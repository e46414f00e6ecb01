package com.fentarel.android.flyingexpert.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.common.CameraSdkConstants;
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

	/**
	 * Sets up the title bar of a crop/enhance screen: back icon, title and a "done" text whose
	 * taps go to onClick.
	 */
	protected void showToolBar(int titleRes) {
		showLeftIcon();
		setActionBarTitle(getString(titleRes));
		TextView done = getView(R.id.camerasdk_title_txv_right_text);
		done.setText(R.string.camerasdk_done);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(this);
	}

	/** Hands the edited image back to the editor (FilterImageActivity) and closes the screen. */
	protected void finishWithBitmap(Bitmap bitmap) {
		CameraSdkConstants.bitmap = bitmap;
		setResult(CameraSdkConstants.RequestCode_Croper);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camerasdk_btn_back) {
			finish();
		}
	}
}
