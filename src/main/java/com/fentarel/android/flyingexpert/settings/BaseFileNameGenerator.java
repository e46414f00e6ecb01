/*
 * Names each disk-cache file after the text that follows the URI's last slash, or after the whole
 * URI when it has no slash.
 */
package com.fentarel.android.flyingexpert.settings;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class BaseFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
			return imageUri.substring(imageUri.lastIndexOf("/")+1);
	}

}
