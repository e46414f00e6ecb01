/*
 * Fixes the mode at construction and puts it into the URL; getMode lets the caller act on it after
 * a successful reply.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Switches the camera mode: 1 video, 2 photo.
 */
public class SetCurrentCameraModeRequest extends CGO3BaseRequest {

	/**
	 * The initializer is always overwritten by the constructor.
	 */
	private int mode = 1;

	public SetCurrentCameraModeRequest(int mode) {
		this.mode = mode;
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_CAMERA_MODE.cmd() + "&mode=" + mode;
	}

	public int getMode() {
		return mode;
	}
}
