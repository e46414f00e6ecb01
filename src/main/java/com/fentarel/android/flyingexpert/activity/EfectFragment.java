package com.fentarel.android.flyingexpert.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentarel.android.cgo3p.api.common.CameraSdkConstants;
import com.fentarel.android.cgo3p.api.common.FileSettings;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.util.Util;
import com.muzhi.camerasdk.library.filter.GPUImageFilter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One page of the image editor: shows the image with the chosen effect and writes the result.
 */
public class EfectFragment extends Fragment {
	/** Longest side the image is edited at, in pixels. */
	private static final int MAX_SIDE = 2048;

	private ImageView imageView;
	/** The image the effects apply to: the file's, or the one crop/enhance gave back. */
	private Bitmap sourceBitmap;
	/** The image shown: sourceBitmap with the current effect. */
	private Bitmap currentBitmap;

	/**
	 * @param path the image file to edit
	 * @param crop whether to crop first; the editor always passes false and this page never crops
	 */
	public static EfectFragment newInstance(String path, boolean crop) {
		EfectFragment fragment = new EfectFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceBitmap = Util.decodeBitmap(getArguments().getString("path"), MAX_SIDE);
		currentBitmap = sourceBitmap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = (ImageView) inflater.inflate(R.layout.camerasdk_item_viewpage, container, false);
		imageView.setImageBitmap(currentBitmap);
		return imageView;
	}

	public Bitmap getCurrentBitMap() {
		return currentBitmap;
	}

	/** Shows the image through the filter; null shows it as it is. */
	public void addEffect(GPUImageFilter filter) {
		currentBitmap = filter == null ? sourceBitmap : filter.getBitmapWithFilterApplied(sourceBitmap);
		imageView.setImageBitmap(currentBitmap);
	}

	/** Takes the image crop or enhance left in CameraSdkConstants.bitmap as the one to edit. */
	public void setBitMap() {
		sourceBitmap = CameraSdkConstants.bitmap;
		currentBitmap = sourceBitmap;
		imageView.setImageBitmap(currentBitmap);
	}

	/**
	 * Writes the shown image as a new JPEG in the app folder and returns its path. Runs on a
	 * worker thread.
	 */
	public String getFilterImage() {
		File dir = FileSettings.getChrootDir();
		dir.mkdirs();
		File file = new File(dir, "IMG_EDIT_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			currentBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
