package com.fentarel.android.flyingexpert.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class Util {
	/** Longest side of a thumbnail, in pixels. */
	private static final int THUMB_SIZE = 160;

	/**
	 * Writes a small JPEG of the image into the ".thumb" folder beside it and returns its path,
	 * or null when the image cannot be read or the thumbnail written.
	 */
	public static String createThumbNail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, longest / THUMB_SIZE);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		File source = new File(path);
		File dir = new File(source.getParentFile(), ".thumb");
		dir.mkdirs();
		File thumb = new File(dir, source.getName());
		try {
			FileOutputStream out = new FileOutputStream(thumb);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
		}
		return thumb.getAbsolutePath();
	}
}
