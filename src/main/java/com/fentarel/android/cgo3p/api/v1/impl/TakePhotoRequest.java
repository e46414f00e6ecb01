package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Takes a photo in the current photo mode. The shutter time is not sent: it is held for the
 * caller, which polls the slow shutter ("1" to "4" seconds) after the reply.
 */
public class TakePhotoRequest extends CGO3BaseRequest {

	private String shutterTimeValue = "1/30";

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_TAKE_PHOTO.cmd();
	}

	public void setShutterTimeValue(String shutterTimeValue) {
		this.shutterTimeValue = shutterTimeValue;
	}

	public String getShutterTimeValue() {
		return shutterTimeValue;
	}
}
