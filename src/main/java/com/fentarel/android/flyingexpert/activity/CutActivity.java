/*
 * Shows the shared bitmap and recrops it from the untouched source on each ratio tap, so
 * successive crops never compound. init must run before any click, because crop reads source and
 * the view it sets. The title bar's right text view hands the latest crop to finishWithBitmap;
 * other clicks go to the base activity.
 */
package com.fentarel.android.flyingexpert.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fentarel.android.cgo3p.api.common.CameraSdkConstants;
import com.fentarel.android.flyingexpert.R;

/**
 * Crops CameraSdkConstants.bitmap to a chosen ratio (the largest centred part). Done puts the
 * result back there and returns RequestCode_Croper as the result code.
 */
public class CutActivity extends ImageSdkBaseActivity {
	private ImageView cropImageView;
	private Bitmap source;
	private Bitmap cropped;

	@Override
	protected void setContainer() {
		setContentView(R.layout.camerasdk_activity_cut);
	}

	@Override
	protected void init() {
		cropImageView = getView(R.id.cropImageView);
		showToolBar(R.string.camerasdk_tab_cropper);
		source = CameraSdkConstants.bitmap;
		// Until a ratio is chosen, Done returns the source unchanged.
		cropped = source;
		cropImageView.setImageBitmap(cropped);
	}

	@Override
	protected void setListener() {
		getView(R.id.ratio_1_1).setOnClickListener(this);
		getView(R.id.ratio_4_3).setOnClickListener(this);
		getView(R.id.ratio_3_4).setOnClickListener(this);
		getView(R.id.ratio_16_9).setOnClickListener(this);
		getView(R.id.ratio_9_16).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ratio_1_1:
				crop(1, 1);
				break;
			case R.id.ratio_4_3:
				crop(4, 3);
				break;
			case R.id.ratio_3_4:
				crop(3, 4);
				break;
			case R.id.ratio_16_9:
				crop(16, 9);
				break;
			case R.id.ratio_9_16:
				crop(9, 16);
				break;
			case R.id.camerasdk_title_txv_right_text:
				finishWithBitmap(cropped);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/** Cuts the largest centred part of the image whose width:height is ratioWidth:ratioHeight. */
	private void crop(int ratioWidth, int ratioHeight) {
		int width = source.getWidth();
		int height = source.getHeight();
		// Full width is tried first. For a 4000x3000 image at 16:9, 4000*9/16 = 2250 fits, so y
		// offset is 375. At 9:16, 7111 > 3000, so height is 3000, width is 3000*9/16 = 1687
		// (truncated), and x offset is 1156.
		int cutWidth = width;
		int cutHeight = width * ratioHeight / ratioWidth;
		if (cutHeight > height) {
			cutHeight = height;
			cutWidth = height * ratioWidth / ratioHeight;
		}
		cropped = Bitmap.createBitmap(source, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
		cropImageView.setImageBitmap(cropped);
	}
}
