package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Stops a running interval or panorama shot. The camera may not answer it.
 */
public class StopShutterRequest extends CGO3BaseRequest {

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_STOP_SHUTTER.cmd();
	}
}
