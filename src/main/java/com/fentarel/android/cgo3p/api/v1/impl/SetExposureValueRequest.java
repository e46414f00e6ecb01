/*
 * Puts a caller-given string into the URL as mode; the reply gives only rval.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the exposure compensation, e.g. "-1.5".
 */
public class SetExposureValueRequest extends CGO3BaseRequest {

	/**
	 * Sent as it stands: no formatting or range check happens here, so the caller supplies the
	 * camera's text form.
	 */
	private String mode = "0.0";

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_EXPOSURE_VALUE.cmd() + "&mode=" + mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
