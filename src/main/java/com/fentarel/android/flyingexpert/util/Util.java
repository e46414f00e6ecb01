package com.fentarel.android.flyingexpert.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
	/** Longest side of a thumbnail, in pixels. */
	private static final int THUMB_SIZE = 160;

	/**
	 * Writes a small JPEG of the image into the ".thumb" folder beside it and returns its path,
	 * or null when the image cannot be read or the thumbnail written.
	 */
	public static String createThumbNail(String path) {
		Bitmap bitmap = decodeBitmap(path, THUMB_SIZE);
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

	/**
	 * Reads an image file, sampled down (by a whole factor) so that its longest side is not far
	 * above maxSide; null when the file is no image.
	 */
	public static Bitmap decodeBitmap(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSide);
		return decodeStream(path, options);
	}

	private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
