/*
 * Sends one fixed command with no parameters; the base class parses only rval, so getResultCode is
 * the sole outcome.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Formats the camera's SD card.
 */
public class FormatSDcardRequest extends CGO3BaseRequest {

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_FORMAT_SDCARD.cmd();
	}
}
