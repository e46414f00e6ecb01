/*
 * Puts an integer mode into the URL; the camera's reply gives only rval.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the exposure mode: 0 manual, 1 auto.
 */
public class SetCameraModeRequest extends CGO3BaseRequest {

	/**
	 * Defaults to 1, so a request sent without setMode sends mode=1.
	 */
	private int mode = 1;

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_AE_ENABLE.cmd() + "&mode=" + mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
