package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the photo format, e.g. "jpg" or "dng"; getValue returns the value sent.
 */
public class SetPhotoFormatRequest extends CGO3BaseRequest {

	private String value = "jpg";

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_PHOTO_FORMAT.cmd() + "&value=" + value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
