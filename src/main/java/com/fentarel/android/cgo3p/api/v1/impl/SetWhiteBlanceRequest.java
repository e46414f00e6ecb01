package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the white balance mode (0 auto, 99 lock; the others as the camera screen lists them).
 */
public class SetWhiteBlanceRequest extends CGO3BaseRequest {

	private int mode = 0;

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_WHITEBLANCE_MODE.cmd() + "&mode=" + mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
