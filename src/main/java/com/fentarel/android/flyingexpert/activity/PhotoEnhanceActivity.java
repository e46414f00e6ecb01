/*
 * Draws CameraSdkConstants.bitmap through a colour matrix built from the three bars and shows the
 * result. init takes the source from that shared field. Every bar move rebuilds the matrix from
 * all three bars and draws a new bitmap from the untouched source, so changes never compound. Done
 * hands the last drawn bitmap to finishWithBitmap.
 */
package com.fentarel.android.flyingexpert.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fentarel.android.cgo3p.api.common.CameraSdkConstants;
import com.fentarel.android.flyingexpert.R;

/**
 * Changes the brightness, contrast and saturation of CameraSdkConstants.bitmap (each bar 0..200,
 * 100 leaves the image as it is). Done puts the result back there and returns RequestCode_Croper
 * as the result code.
 */
public class PhotoEnhanceActivity extends ImageSdkBaseActivity implements SeekBar.OnSeekBarChangeListener {
	private ImageView iv_img;
	private SeekBar sb_brightness, sb_contrast, sb_saturation;
	private Bitmap source;
	private Bitmap enhanced;

	@Override
	protected void setContainer() {
		setContentView(R.layout.camerasdk_activity_enhance);
	}

	@Override
	protected void init() {
		iv_img = getView(R.id.iv_img);
		sb_brightness = getView(R.id.seekBar1);
		sb_contrast = getView(R.id.seekBar2);
		sb_saturation = getView(R.id.seekBar3);
		showToolBar(R.string.camerasdk_tab_enhance);
		source = CameraSdkConstants.bitmap;
		// Until a bar moves, the result is the source itself, so Done without changes hands back
		// the same bitmap.
		enhanced = source;
		iv_img.setImageBitmap(enhanced);
	}

	@Override
	protected void setListener() {
		sb_brightness.setOnSeekBarChangeListener(this);
		sb_contrast.setOnSeekBarChangeListener(this);
		sb_saturation.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camerasdk_title_txv_right_text) {
			finishWithBitmap(enhanced);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Maps 0..200 to -128..+128 in channel units (0..255); for example, bar 150 gives +64.
		float brightness = (sb_brightness.getProgress() - 100) * 1.28f;
		float contrast = sb_contrast.getProgress() / 100f;
		ColorMatrix matrix = new ColorMatrix();
		// Saturation is applied first; postConcat puts the contrast and brightness step after it.
		matrix.setSaturation(sb_saturation.getProgress() / 100f);
		// Contrast scales each channel around the middle grey, brightness then shifts it.
		float offset = 128 * (1 - contrast) + brightness;
		matrix.postConcat(new ColorMatrix(new float[]{
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1, 0}));
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// A new ARGB_8888 bitmap per change leaves the source untouched for the next redraw;
		// drawing at 0,0 with the paint applies the matrix to every pixel.
		enhanced = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(enhanced).drawBitmap(source, 0, 0, paint);
		iv_img.setImageBitmap(enhanced);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
