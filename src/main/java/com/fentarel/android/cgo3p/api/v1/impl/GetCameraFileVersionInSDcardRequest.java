package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;
import com.fentarel.android.cgo3p.api.v1.prot.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the camera software version of the upgrade package on the camera's card, to compare with
 * the running version (INDEX_PAGE soft_ver).
 */
public class GetCameraFileVersionInSDcardRequest extends CGO3BaseRequest {

	private int cameraVersionInSDcard;

	@Override
	protected void parseFields(JSONObject response) throws JSONException {
		cameraVersionInSDcard = response.getInt("soft_ver");
	}

	@Override
	public String getUrl() {
		return "http://192.168.42.1/cgi-bin/cgi?CMD=" + CGO3Command.URL_GET_CAMERA_PKG_SOFT_VERSION.cmd();
	}

	public int getCameraVersionInSDcard() {
		return cameraVersionInSDcard;
	}
}
