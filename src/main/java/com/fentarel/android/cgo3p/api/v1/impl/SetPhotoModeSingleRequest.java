/*
 * Sends one fixed command with no parameters; getResultCode alone tells whether the camera
 * switched mode.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

/**
 * Sets the photo mode to single shots.
 */
public class SetPhotoModeSingleRequest extends CGO3BaseRequest {

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_SET_PHOTO_MODE_SINGLE.cmd();
	}
}
