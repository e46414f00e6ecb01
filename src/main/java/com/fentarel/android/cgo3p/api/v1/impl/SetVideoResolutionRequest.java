/*
 * Fixes a resolution string at construction and puts it into the URL as rtsp_res.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the live view resolution; getResolution returns the value sent.
 */
public class SetVideoResolutionRequest extends CGO3BaseRequest {

	/**
	 * Kept so that getResolution lets the caller apply the value once the reply reports rval 0.
	 */
	private String resolution;

	public SetVideoResolutionRequest(String resolution) {
		this.resolution = resolution;
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_VIDEO_RESOLUTION.cmd() + "&rtsp_res=" + resolution;
	}

	public String getResolution() {
		return resolution;
	}
}
